/*
 * Asks the version interactor for the app version and, when it answers while a view is attached,
 * hands the version string to the view. Failures are only logged under the "VERSION" tag, and
 * onDestroy detaches the view.
 */
package com.syrefen.presenter;

import android.util.Log;

import com.syrefen.interactor.CheckAppVersion;
import com.syrefen.model.AppVersion;
import com.syrefen.view.HomeView;

public class HomePresenterImpl implements HomePresenter, CheckAppVersion.OnFinishedListener {
    private HomeView view;
    private CheckAppVersion interactor;

    public HomePresenterImpl(HomeView view, CheckAppVersion interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void checkVersion() {
        interactor.getFromNetwork(this);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void OnFinished(AppVersion item) {
        if (view != null) {
            view.checkAppVersion(item.getVersion());
        }
    }

    @Override
    public void OnError(String error_message) {
        Log.d("VERSION", error_message);
    }
}
