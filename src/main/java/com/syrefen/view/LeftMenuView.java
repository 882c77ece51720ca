/*
 * Callbacks for a side menu: receiving its items and opening a screen described by a Bundle.
 */
package com.syrefen.view;

import android.os.Bundle;

import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

public interface LeftMenuView {

    void setMenuItems(ArrayList<LeftMenuItem> leftMenuItems);

    void openActivity(Bundle bundle);

}
