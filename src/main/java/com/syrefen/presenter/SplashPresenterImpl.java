/*
 * Waits SPLASH_DISPLAY_LENGTH milliseconds, then asks the splash view to open the home screen
 * unless onDestroy has detached it.
 */
package com.syrefen.presenter;

import android.os.Handler;

import com.syrefen.view.SplashView;

public class SplashPresenterImpl implements SplashPresenter {

    //Duration of wait
    private static final int SPLASH_DISPLAY_LENGTH = 1000;
    private SplashView splashView;

    public SplashPresenterImpl(SplashView view) {
        splashView = view;
    }

    @Override
    public void loadSplashScreen() {
        // Handler() uses the calling thread's Looper, so call this from a Looper thread such as
        // the main one.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (splashView != null) {
                    splashView.loadHomeActivity();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void onDestroy() {
        splashView = null;
    }
}
