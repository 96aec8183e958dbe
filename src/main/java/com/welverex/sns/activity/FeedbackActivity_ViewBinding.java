/*
 * Binds FeedbackActivity's form: back image, title, picture grid, submit button and two text
 * inputs, with back and submit clicks forwarded through debounced listeners. Lookups run in a
 * fixed order, and the first missing or mistyped view throws, leaving later fields unset. unbind()
 * nulls all six fields and detaches both listeners, once only.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds FeedbackActivity's views and its back and submit clicks.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View viewBackImg;
    private View viewSubmitBtn;

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // Fails with IllegalStateException naming imgBack and back when the layout lacks back_img.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'back'");
        target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
        viewBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
        target.picGrid = Utils.findRequiredViewAsType(source, R.id.pic_rv, "field 'picGrid'", GridView.class);
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = Utils.castView(view, R.id.submit_btn, "field 'btnSubmit'", Button.class);
        viewSubmitBtn = view;
        // Debounced listener: a double tap on submit reaches submit() once, because the second tap
        // comes before the first is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        // The two inputs get no listener, so only fields are set and nothing is kept for unbind().
        target.edtFeedBack = Utils.findRequiredViewAsType(source, R.id.feed_back_edt, "field 'edtFeedBack'", EditText.class);
        target.edtContact = Utils.findRequiredViewAsType(source, R.id.contact_edt, "field 'edtContact'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // Throws on a second unbind(), so each binding must be unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.tvTitle = null;
        target.picGrid = null;
        target.btnSubmit = null;
        target.edtFeedBack = null;
        target.edtContact = null;

        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewSubmitBtn.setOnClickListener(null);
        viewSubmitBtn = null;
    }
}
