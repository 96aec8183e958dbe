/*
 * Binds the pet list layout's views into PetListFragment fields: the banner, the refresh layout,
 * three grids with their header rows and the floating button. The constructor looks up each ID
 * inside source and fails fast when one is missing or has a different type. No click listeners are
 * attached here, so unlike MyFragment_ViewBinding there is nothing to detach. unbind nulls every
 * field and may be called only once.
 */
package com.welverex.sns.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.MyButton;
import com.welverex.sns.view.NoAutoSlideScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class PetListFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private PetListFragment target;

    @UiThread
    public PetListFragment_ViewBinding(PetListFragment target, View source) {
        this.target = target;

        // Each lookup is independent, so their order does not matter. A lookup throws with the
        // quoted field name if the view is not found or is not of the requested class.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NoAutoSlideScrollView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.hotRv = Utils.findRequiredViewAsType(source, R.id.hot_recycler_view, "field 'hotRv'", RecyclerView.class);
        target.hotRl= Utils.findRequiredViewAsType(source, R.id.rl_hot, "field 'hotRl'", RelativeLayout.class);
        target.vipRl = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'vipRl'", RelativeLayout.class);
        target.recommendRl= Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'recommendRl'", RelativeLayout.class);
        target.recommendRv = Utils.findRequiredViewAsType(source, R.id.recommend_recycler_view, "field 'recommendRv'", RecyclerView.class);

        target.vipRv = Utils.findRequiredViewAsType(source, R.id.vip_recycler_view, "field 'vipRv'", RecyclerView.class);

        target.btn_float = Utils.findRequiredViewAsType(source, R.id.btn_float, "field 'btn_float'", MyButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PetListFragment target = this.target;
        // A repeated unbind call throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.mBanner = null;
        target.swipeRefreshLayout = null;
        target.hotRv = null;
        target.hotRl = null;
        target.vipRl = null;
        target.recommendRl = null;
        target.recommendRv = null;
        target.vipRv = null;
        target.btn_float = null;
    }
}
