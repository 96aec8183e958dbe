/*
 * Connects a PetDetailedActivity to the views in its inflated layout and later disconnects it. The
 * constructor finds each required view by id inside source, checks its type and stores it in the
 * matching target field. unbind clears those fields so the binding no longer reaches the
 * activity's views.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.NoAutoSlideScrollView;

public class PetDetailedActivity_ViewBinding implements Unbinder {
    private PetDetailedActivity target;

    /**
     * Each lookup throws if the id is not found under source or the view has a different class, so
     * the layout must contain all ten views. Must run on the UI thread.
     */
    @UiThread
    public PetDetailedActivity_ViewBinding(PetDetailedActivity target, View source) {
        // Kept so that unbind can find the fields again. A null value here later marks the binding
        // as already cleared.
        this.target = target;

        target.recommendRv = Utils.findRequiredViewAsType(source, R.id.recommend_recycler_view, "field 'recommendRv'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NoAutoSlideScrollView.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_jb, "field 'tvGold'", TextView.class);
        target.ivGold = Utils.findRequiredViewAsType(source, R.id.iv_gold, "field 'ivGold'", ImageView.class);
        target.tvHave = Utils.findRequiredViewAsType(source, R.id.tv_win, "field 'tvHave'", TextView.class);
        target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
        target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PetDetailedActivity target = this.target;
        // Unbinding works only once: a second call finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call hits the check above.
        this.target = null;

        target.recommendRv = null;
        target.scrollView = null;
        target.ivImg = null;
        target.tvName = null;
        target.tvGold = null;
        target.ivGold = null;
        target.tvHave = null;
        target.tvBtn = null;
        target.tvCoin = null;
        target.ivBack = null;
    }
}
