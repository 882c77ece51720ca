/*
 * Shows the splash layout and leaves the timing to SplashPresenter, which receives this activity
 * as its view; loadHomeActivity starts HomeActivity and closes the splash.
 */
package com.syrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syrefen.R;
import com.syrefen.presenter.SplashPresenter;
import com.syrefen.presenter.SplashPresenterImpl;
import com.syrefen.view.SplashView;

public class SplashActivity extends AppCompatActivity implements SplashView {

    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new SplashPresenterImpl(this);
        presenter.loadSplashScreen();
    }

    @Override
    public void loadHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
