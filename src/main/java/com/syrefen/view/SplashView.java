/*
 * A single callback that lets a presenter move on from the splash screen to the home screen.
 */
package com.syrefen.view;

public interface SplashView {
    void loadHomeActivity();
}
