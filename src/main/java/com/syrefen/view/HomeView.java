/*
 * Callbacks for receiving an app version number and announcing a newer version.
 */
package com.syrefen.view;

public interface HomeView {
    void checkAppVersion(int version);

    void alertNewVersion();
}
