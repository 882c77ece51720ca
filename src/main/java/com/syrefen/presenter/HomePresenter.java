package com.syrefen.presenter;

/**
 * Presenter for the home screen's app version check.
 */
public interface HomePresenter {
    void checkVersion();

    /**
     * Cut connection of Activity and Presenter to prevent memory leak
     */
    void onDestroy();
}
