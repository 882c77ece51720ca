/*
 * Loads the left menu entries into the view and turns a chosen entry into a Bundle that the view
 * uses to open an activity. After onDestroy, neither callback touches the view.
 */
package com.syrefen.presenter;

import android.os.Bundle;

import com.syrefen.interactor.LoadLeftMenuInteractor;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.view.LeftMenuView;

import java.util.ArrayList;

public class LeftMenuPresenterImpl implements LeftMenuPresenter, LoadLeftMenuInteractor.OnFinishedListener {
    private LoadLeftMenuInteractor interactor;
    private LeftMenuView leftMenuView;

    public LeftMenuPresenterImpl(LeftMenuView leftmenuView, LoadLeftMenuInteractor loadMenuInteractor) {
        leftMenuView = leftmenuView;
        interactor = loadMenuInteractor;
    }

    @Override
    public void loadMenuList() {
        interactor.loadMenuItems(this);
    }

    @Override
    public void onDestroy() {
        leftMenuView = null;
    }

    @Override
    public void openMenu(LeftMenuItem menu, LeftMenuItem submenu, String keyword, String tagName) {
        // These keys must match those read by the receiving screen. menu and submenu are stored as
        // Serializable and may be null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyMenu", menu);
        bundle.putSerializable("keySubMenu", submenu);
        bundle.putString("keySearchKeyword", keyword);
        bundle.putString("keyTagName", tagName);
        if (leftMenuView != null) {
            leftMenuView.openActivity(bundle);
        }
    }

    @Override
    public void OnFinished(ArrayList<LeftMenuItem> listMenuItems) {
        if (leftMenuView != null) {
            leftMenuView.setMenuItems(listMenuItems);
        }
    }
}
