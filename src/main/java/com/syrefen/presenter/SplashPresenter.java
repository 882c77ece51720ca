/*
 * Contract for showing the splash screen and detaching its view.
 */
package com.syrefen.presenter;

public interface SplashPresenter {
    void loadSplashScreen();

    void onDestroy();
}
