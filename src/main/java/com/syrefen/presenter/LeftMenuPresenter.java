/*
 * Contract for loading menu entries, opening a chosen entry and detaching the view.
 */
package com.syrefen.presenter;

import com.syrefen.model.LeftMenuItem;

public interface LeftMenuPresenter {
    void loadMenuList();

    void openMenu(LeftMenuItem menu, LeftMenuItem submenu, String keyword, String tagName);

    void onDestroy();
}
