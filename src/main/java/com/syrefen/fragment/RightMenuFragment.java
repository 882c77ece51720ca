/*
 * Shows the sub-menu entries of one menu group and a search field, and forwards row taps and
 * searches to a LeftMenuPresenter. newInstance puts the group and a child into the arguments.
 * onCreate builds the presenter, and onViewCreated finds the views and calls init, which reads the
 * group back and wires the listeners. As the presenter's LeftMenuView, the fragment receives
 * openActivity, which toggles the host drawer and restarts KanalActivity with the given extras.
 */
package com.syrefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrefen.R;
import com.syrefen.activity.KanalActivity;
import com.syrefen.adapter.RightMenuAdapter;
import com.syrefen.interactor.LoadLeftMenuInteractorImpl;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.presenter.LeftMenuPresenter;
import com.syrefen.presenter.LeftMenuPresenterImpl;
import com.syrefen.view.LeftMenuView;

import java.util.ArrayList;

public class RightMenuFragment extends Fragment implements LeftMenuView, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private EditText etSearch;
    private View btnSearch;
    private ListView lvSubKanal;
    private RightMenuAdapter mAdapter;
    private LeftMenuPresenter presenter;
    private LeftMenuItem group;

    /**
     * Both items travel as Serializable arguments, which Android keeps when it re-creates the
     * fragment.
     */
    public static RightMenuFragment newInstance(LeftMenuItem group, LeftMenuItem child) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyMenu", group);
        bundle.putSerializable("keySubMenu", child);
        RightMenuFragment frg = new RightMenuFragment();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LeftMenuPresenterImpl(this, new LoadLeftMenuInteractorImpl(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_kanal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvSubKanal = view.findViewById(R.id.lv);
        etSearch = view.findViewById(R.id.et_search);
        btnSearch = view.findViewById(R.id.btn_search);

        // init has to follow the findViewById calls because it attaches listeners to those views.
        init();
    }

    private void init() {
        // getArguments() is null for a fragment not built through newInstance, and this line then
        // throws NullPointerException. A null group leaves the list without an adapter or click
        // listener, while search still works.
        group = (LeftMenuItem) getArguments().getSerializable("keyMenu");
        if (group != null) {
            mAdapter = new RightMenuAdapter(getActivity());
            lvSubKanal.setAdapter(mAdapter);
            lvSubKanal.setOnItemClickListener(this);

            mAdapter.setMenuData(group.sub_menu, true);
        }

        etSearch.setOnEditorActionListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the bound group and the child at the tapped row, leaving the keyword slot null.
        presenter.openMenu(group, mAdapter.getMenuItem(position), null, null);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Other IME actions return false and are left to the system. A search action is consumed
        // even when the field is empty.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                // A search is sent as a group built from "search", with the keyword as the third
                // argument and no child.
                presenter.openMenu(LeftMenuItem.newInstance("search", "search"), null, keyword, null);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                String keyword = etSearch.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    presenter.openMenu(LeftMenuItem.newInstance("search", "search"), null, keyword, null);
                }
                break;
        }
    }

    @Override
    public void setMenuItems(ArrayList<LeftMenuItem> items) {

    }

    @Override
    public void openActivity(Bundle bundle) {
        ((KanalActivity) getActivity()).toggleDrawer();

        Intent intent = new Intent(getActivity(), KanalActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
