/*
 * Builds each tab's view in onCreateView: createView supplies the root itself, without the
 * inflater or container, then ButterKnife binds it and the empty-view, view, data and listener
 * hooks run in that order before the view is returned.
 */
package com.welverex.sns.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the main tabs: builds the view from createView, binds it, then runs the init hooks.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The view returned here is the one that gets bound and handed back to the framework.
     */
    protected abstract View createView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = createView();
        ButterKnife.bind(this, view);
        initEmptyView();
        initViews();
        initData();
        initListeners();
        return view;
    }

    public void initEmptyView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }
}
