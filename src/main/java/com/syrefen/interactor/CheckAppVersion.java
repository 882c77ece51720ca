/*
 * Declares the asynchronous app-version lookup and its listener for a version or an error message.
 */
package com.syrefen.interactor;

import com.syrefen.model.AppVersion;

public interface CheckAppVersion {

    interface OnFinishedListener {
        void OnError(String message);

        void OnFinished(AppVersion version);
    }

    void getFromNetwork(OnFinishedListener listener);
}
