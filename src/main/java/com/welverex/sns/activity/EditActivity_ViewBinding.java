/*
 * Binds EditActivity's views from a source view. The constructor looks up each required view by
 * id, casts it into the matching field on the target, and wires the cancel text and the publish
 * image to the target's onViewClicked through debouncing listeners. The two clickable views are
 * also held here, so that unbind can null the target's fields and detach their listeners; unbind
 * may run only once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class EditActivity_ViewBinding implements Unbinder {
    private EditActivity target;
    /**
     * Kept only so unbind can remove the click listener after the target's own field has been
     * nulled.
     */
    private View viewTvCancel;
    private View viewIvFabu;

    @UiThread
    public EditActivity_ViewBinding(final EditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, so a layout without this view fails when
        // the screen binds, not later with a null field.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewTvCancel = view;
        // The debouncing listener drops a rapid second tap. Both views forward to the same
        // onViewClicked, which has to tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_fabu, "field 'ivFabu' and method 'onViewClicked'");
        target.ivFabu = Utils.castView(view, R.id.iv_fabu, "field 'ivFabu'", ImageView.class);
        viewIvFabu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.circleEdt = Utils.findRequiredViewAsType(source, R.id.circle_edt, "field 'circleEdt'", EditText.class);
        target.myPhotoRv = Utils.findRequiredViewAsType(source, R.id.my_photo_rv, "field 'myPhotoRv'", RecyclerView.class);
        target.tvMaxlength = Utils.findRequiredViewAsType(source, R.id.tv_maxlength, "field 'tvMaxlength'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running again on fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.ivFabu = null;
        target.circleEdt = null;
        target.myPhotoRv = null;
        target.tvMaxlength = null;

        // The anonymous listeners capture the target, so removing them stops these views from
        // keeping the activity reachable.
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewIvFabu.setOnClickListener(null);
        viewIvFabu = null;
    }
}
