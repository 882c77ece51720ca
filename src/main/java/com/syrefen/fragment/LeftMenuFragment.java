/*
 * Builds the navigation drawer: a header of fixed entries on top of an expandable list of groups
 * and children that the presenter loads into setMenuItems. Each click becomes a parent
 * LeftMenuItem, plus a child for sub-items, passed to presenter.openMenu. The presenter answers
 * through openActivity, which closes the drawer and starts KanalActivity with the bundle. The host
 * must be HomeActivity, since the Home entry and openActivity both cast to it. This is the
 * framework android.app.Fragment, not the support one.
 */
package com.syrefen.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syrefen.R;
import com.syrefen.activity.HomeActivity;
import com.syrefen.activity.KanalActivity;
import com.syrefen.adapter.LeftMenuAdapter;
import com.syrefen.interactor.LoadLeftMenuInteractorImpl;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.presenter.LeftMenuPresenter;
import com.syrefen.presenter.LeftMenuPresenterImpl;
import com.syrefen.view.LeftMenuView;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, LeftMenuView {
    private View leftMenuHeaderHome, leftMenuHeaderHeadline, leftMenuHeaderPopular, leftMenuHeaderPilihan,
        leftMenuHeaderBookmark, leftMenuHeader;
    private ExpandableListView elvMenu;
    private LeftMenuAdapter mAdapter;

    /**
     * These titles become the group titles that KanalFragment shows in upper case in its toolbar.
     */
    public static final String
        MENU_HOME_TITLE = "Home",
        MENU_HEADLINE_TITLE = "Headline",
        MENU_POPULAR_TITLE = "Terpopuler",
        MENU_PILIHAN_TITLE = "Berita Pilihan",
        MENU_BOOKMARK_TITLE = "Bookmark";

    private LeftMenuPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LeftMenuPresenterImpl(this, new LoadLeftMenuInteractorImpl(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        elvMenu = view.findViewById(R.id.elv);

        // The header is inflated with no parent and gets its layout params when it is added to the
        // list.
        leftMenuHeader = LayoutInflater.from(getActivity()).inflate(R.layout.component_left_menu_header, null);
        leftMenuHeaderHome = leftMenuHeader.findViewById(R.id.left_menu_home);
        leftMenuHeaderHeadline = leftMenuHeader.findViewById(R.id.left_menu_headline);
        leftMenuHeaderPopular = leftMenuHeader.findViewById(R.id.left_menu_popular);
        leftMenuHeaderPilihan = leftMenuHeader.findViewById(R.id.left_menu_pilihan);
        leftMenuHeaderBookmark = leftMenuHeader.findViewById(R.id.left_menu_bookmark);

        init();
    }

    private void init(){
        mAdapter = new LeftMenuAdapter(getActivity());

        // The header is added before setAdapter. ListView on older Android versions rejects
        // headers added after the adapter is set.
        elvMenu.addHeaderView(leftMenuHeader);
        elvMenu.setAdapter(mAdapter);
        elvMenu.setOnChildClickListener(this);
        elvMenu.setOnGroupClickListener(this);

        leftMenuHeaderHome.setOnClickListener(this);
        leftMenuHeaderHeadline.setOnClickListener(this);
        leftMenuHeaderPopular.setOnClickListener(this);
        leftMenuHeaderPilihan.setOnClickListener(this);
        leftMenuHeaderBookmark.setOnClickListener(this);

        // The loaded menu comes back through setMenuItems.
        presenter.loadMenuList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_menu_home:
                // Home is the screen under the drawer, so the drawer just closes.
                ((HomeActivity) getActivity()).toggleDrawer();
                break;

            case R.id.left_menu_headline:
                // The slug decides the KanalFragment mode: "mostpopular" pages by offset and
                // "bookmark" opens the bookmark list. The other slugs open a plain channel.
                presenter.openMenu(LeftMenuItem.newInstance(MENU_HEADLINE_TITLE, "headline"), null, null, null);
                break;

            case R.id.left_menu_popular:
                presenter.openMenu(LeftMenuItem.newInstance(MENU_POPULAR_TITLE, "mostpopular"), null, null, null);
                break;

            case R.id.left_menu_pilihan:
                presenter.openMenu(LeftMenuItem.newInstance(MENU_PILIHAN_TITLE, "topstory"), null, null, null);
                break;

            case R.id.left_menu_bookmark:
                presenter.openMenu(LeftMenuItem.newInstance(MENU_BOOKMARK_TITLE, "bookmark"), null, null, null);
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        try {
            LeftMenuItem rootMenu = (LeftMenuItem) mAdapter.getGroup(groupPosition);
            LeftMenuItem childMenu = (LeftMenuItem) mAdapter.getChild(groupPosition, childPosition);

            // A non-null child makes KanalFragment use its sub-channel mode. Any exception returns
            // false, so the list handles the click in its default way.
            presenter.openMenu(rootMenu, childMenu, null, null);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        try {
            LeftMenuItem rootMenu = (LeftMenuItem) mAdapter.getGroup(groupPosition);

            // Groups whose slug equals "notif", ignoring case, open nothing. Returning true
            // consumes the click, so the list does not run its default expand or collapse.
            if (!rootMenu.slug.equalsIgnoreCase("notif"))
                presenter.openMenu(rootMenu, null, null, null);

            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public void setMenuItems(ArrayList<LeftMenuItem> items) {
        // The list redraws from the new items held by the adapter.
        mAdapter.setItems(items);
    }

    @Override
    public void openActivity(Bundle bundle) {
        ((HomeActivity) getActivity()).toggleDrawer();

        Intent intent = new Intent(getActivity(), KanalActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

}
