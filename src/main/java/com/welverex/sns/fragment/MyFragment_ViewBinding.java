/*
 * Connects a MyFragment to the views of its inflated layout. The constructor looks up each view ID
 * inside the source view and stores the typed result in the matching fragment field. It also
 * routes taps on the settings icon to onViewClicked. unbind reverses this by nulling every field
 * and detaching that listener, so the fragment stops holding views. Binding must happen on the UI
 * thread before the fields are read, and unbind may run only once.
 */
package com.welverex.sns.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets this to null, and that null is how a
     * second unbind call is detected.
     */
    private MyFragment target;

    /**
     * Kept apart from the fragment field because unbind must still reach this view to remove its
     * click listener after the field has been cleared.
     */
    private View settingView;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        // Each lookup searches only inside source. It throws an exception naming the quoted field
        // when the ID is absent or the view has another type, so a layout change fails at bind
        // time instead of leaving a null field.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.idTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'idTv'", TextView.class);
        target.myRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_recycler_view, "field 'myRecyclerView'", RecyclerView.class);
        target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CircleImageView.class);
        // Fetched untyped first because the same view is both a field and a click target; the
        // description names both for the error message.
        View view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
        target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
        settingView = view;
        // The debouncing listener collapses rapid repeated taps into a single onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.ivVipFlag = Utils.findRequiredViewAsType(source, R.id.vip_flag_img, "field 'ivVipFlag'", ImageView.class);
        target.ivGold = Utils.findRequiredViewAsType(source, R.id.iv_cz_gold, "field 'ivGold'", ImageView.class);
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_cz_vip, "field 'ivVip'", ImageView.class);
        target.ivSigned = Utils.findRequiredViewAsType(source, R.id.iv_signed, "field 'ivSigned'", ImageView.class);
        target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nickNameTv'", TextView.class);
        target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
        target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tvGold'", TextView.class);
        target.rlHot = Utils.findRequiredViewAsType(source, R.id.rl_hot, "field 'rlHot'", RelativeLayout.class);
        target.mToolSwitch = Utils.findRequiredViewAsType(source, R.id.tool_switch, "field 'mToolSwitch'", Switch.class);
        target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_qq_qun, "field 'tvQQ'", TextView.class);
        target.rlQQ = Utils.findRequiredViewAsType(source, R.id.rl_qq, "field 'rlQQ'", RelativeLayout.class);
        target.workRecycler = Utils.findRequiredViewAsType(source, R.id.work_recycler_view, "field 'workRecycler'", RecyclerView.class);
        target.ll_charge = Utils.findRequiredViewAsType(source, R.id.ll_charge, "field 'll_charge'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.idTv = null;
        target.myRecyclerView = null;
        target.headImg = null;
        target.ivSetting = null;
        target.ivVipFlag = null;
        target.ivGold = null;
        target.ivVip = null;
        target.ivSigned = null;
        target.nickNameTv = null;
        target.tvVip = null;
        target.tvGold = null;
        target.rlHot = null;
        target.mToolSwitch = null;
        target.tvQQ = null;
        target.rlQQ = null;
        target.workRecycler = null;
        target.ll_charge = null;

        // Removing the listener drops the anonymous class's reference to the fragment, which the
        // view would otherwise keep reachable.
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
