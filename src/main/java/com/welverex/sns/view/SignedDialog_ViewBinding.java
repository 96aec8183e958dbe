/*
 * Connects SignedDialog's four @BindView fields to the views found by id in the given source, and
 * clears them again on unbind. findRequiredViewAsType throws an exception naming the field when an
 * id is missing or has another view type, so the layout must contain all four. unbind works only
 * once: it drops the target first and throws IllegalStateException on a second call.
 */
package com.welverex.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class SignedDialog_ViewBinding implements Unbinder {
    private SignedDialog target;

    @UiThread
    public SignedDialog_ViewBinding(SignedDialog target, View source) {
        this.target = target;

        target.myRecyclerView = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'myRecyclerView'", RecyclerView.class);
        target.ivDlb = Utils.findRequiredViewAsType(source, R.id.iv_dlb, "field 'ivDlb'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivSigned = Utils.findRequiredViewAsType(source, R.id.iv_signed, "field 'ivSigned'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignedDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myRecyclerView = null;
        target.ivDlb = null;
        target.ivBack = null;
        target.ivSigned = null;
    }
}
