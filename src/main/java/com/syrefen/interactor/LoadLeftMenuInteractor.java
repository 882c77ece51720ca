/*
 * Declares asynchronous loading of the left menu items. Its listener has only a success callback.
 */
package com.syrefen.interactor;

import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

public interface LoadLeftMenuInteractor {
    interface OnFinishedListener {
        void OnFinished(ArrayList<LeftMenuItem> items);
    }

    void loadMenuItems(OnFinishedListener listener);
}
