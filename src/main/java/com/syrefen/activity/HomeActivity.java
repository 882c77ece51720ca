/*
 * Home screen that hosts HomeFragment in the container and LeftMenuFragment in the start drawer,
 * with a toolbar menu button that toggles the drawer. The fragments are added only on a fresh
 * start; after a recreate the fragment managers restore them. The activity passes itself to
 * HomePresenter, which is asked at once to check the app version. checkAppVersion compares the
 * answer with the installed versionCode, and alertNewVersion offers the store page.
 */
package com.syrefen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syrefen.R;
import com.syrefen.fragment.HomeFragment;
import com.syrefen.fragment.LeftMenuFragment;
import com.syrefen.interactor.CheckAppVersionImpl;
import com.syrefen.presenter.HomePresenter;
import com.syrefen.presenter.HomePresenterImpl;
import com.syrefen.view.HomeView;

/**
 * The home feed with the channel menu in the start drawer.
 */
public class HomeActivity extends AppCompatActivity implements HomeView {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private HomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        drawerLayout = findViewById(R.id.drawer_layout);

        // After rotation or process restore, the managers put back the saved fragments; replacing
        // them again would swap in new instances and lose their state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HomeFragment.newInstance(null))
                    .commit();
            // This goes through getFragmentManager, the framework manager rather than the support
            // one, so LeftMenuFragment must be a framework Fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.left_drawer, new LeftMenuFragment())
                    .commit();
        }

        presenter = new HomePresenterImpl(this, new CheckAppVersionImpl(this));
        // Runs on every creation, including after rotation, so the version check can repeat.
        presenter.checkVersion();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Prompts for an update when the server has a newer version than this app's versionCode.
     */
    @Override
    public void checkAppVersion(int version) {
        try {
            // versionCode is the integer build number from the manifest; for example, server
            // version 42 against installed 41 shows the dialog, while 41 or lower does nothing.
            int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (version > current) {
                alertNewVersion();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // this package is always installed
        }
    }

    @Override
    public void alertNewVersion() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_version_title)
                .setMessage(R.string.new_version_message)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
