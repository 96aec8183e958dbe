/*
 * Connects a PetListActivity to its back image, refresh layout, RecyclerView and title, and routes
 * back-image clicks to onViewClicked. The constructor assigns each required view to the target's
 * fields. unbind clears those fields and the click listener.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PetListActivity_ViewBinding implements Unbinder {
    private PetListActivity target;

    private View backImgView;

    @UiThread
    public PetListActivity_ViewBinding(final PetListActivity target, View source) {
        this.target = target;

        View view;
        // The back image is looked up once as a plain view and then cast. The same view serves
        // both the ivBack field and the click binding.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.back_img, "field 'ivBack'", ImageView.class);
        // Kept so that unbind can remove the click listener. Without it the listener would keep a
        // reference to the activity after unbinding.
        backImgView = view;
        // The debouncing listener drops a click that arrives right after an earlier one, so a
        // double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.hotRv = Utils.findRequiredViewAsType(source, R.id.pet_recycler_view, "field 'hotRv'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PetListActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.swipeRefreshLayout = null;
        target.hotRv = null;
        target.tvTitle = null;

        // Removing the listener ends the last path from the view back to the activity.
        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
