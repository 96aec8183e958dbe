/*
 * Binds ComplainActivity's complaint form: a picture grid, four reason check boxes, a text input,
 * a title, a back image and a submit button. Every checked change, every text change and both
 * clicks are forwarded to the activity. Each view with a listener is also kept in a private field,
 * so unbind() can detach exactly what was attached. Views are looked up in layout order, and the
 * first missing or mistyped one aborts binding with an exception.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds ComplainActivity's views; the four reason boxes share onCheckedChanged and the input
 * reports its text to onTextChanged.
 */
public class ComplainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(); null means the binding was already unbound.
     */
    private ComplainActivity target;

    /**
     * Kept apart from the target's fields because unbind() nulls those first and still needs these
     * views to detach their listeners.
     */
    private View viewPornographicCb;
    private View viewInfoErrorCb;
    private View viewKiteCb;
    private View viewBadAttitudeCb;
    private View viewInputEdt;
    /**
     * The watcher instance is kept because removeTextChangedListener needs the same object that
     * was added; a new instance would remove nothing.
     */
    private TextWatcher viewInputEdtTextWatcher;
    private View viewBackImg;
    private View viewSubmitBtn;

    @UiThread
    public ComplainActivity_ViewBinding(final ComplainActivity target, View source) {
        this.target = target;

        View view;
        // picGrid gets no listener, so no private copy of it is kept.
        target.picGrid = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'picGrid'", GridView.class);
        view = Utils.findRequiredView(source, R.id.pornographic_cb, "field 'cbPornographic' and method 'onCheckedChanged'");
        target.cbPornographic = Utils.castView(view, R.id.pornographic_cb, "field 'cbPornographic'", CheckBox.class);
        // Checked-change listeners are not debounced. Every toggle, including one made by
        // setChecked from code, reaches onCheckedChanged with the box and its new state.
        viewPornographicCb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        // All four boxes call the same onCheckedChanged, so the box passed as the first argument
        // is the only thing that tells them apart.
        view = Utils.findRequiredView(source, R.id.info_error_cb, "field 'cbInfoError' and method 'onCheckedChanged'");
        target.cbInfoError = Utils.castView(view, R.id.info_error_cb, "field 'cbInfoError'", CheckBox.class);
        viewInfoErrorCb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.kite_cb, "field 'cbKnite' and method 'onCheckedChanged'");
        target.cbKnite = Utils.castView(view, R.id.kite_cb, "field 'cbKnite'", CheckBox.class);
        viewKiteCb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.bad_attitude_cb, "field 'cbBadAttitude' and method 'onCheckedChanged'");
        target.cbBadAttitude = Utils.castView(view, R.id.bad_attitude_cb, "field 'cbBadAttitude'", CheckBox.class);
        viewBadAttitudeCb = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.input_edt, "field 'edtInput' and method 'onTextChanged'");
        target.edtInput = Utils.castView(view, R.id.input_edt, "field 'edtInput'", EditText.class);
        // The watcher is added, not set, so other watchers on the field keep working; that is why
        // unbind() must remove this exact one.
        viewInputEdt = view;
        // Only onTextChanged is forwarded, with the text, start, replaced length and added count.
        // Typing one letter at the end of "abc" gives start 3, before 0, count 1. The before and
        // after callbacks do nothing.
        viewInputEdtTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(viewInputEdtTextWatcher);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'back'");
        target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
        viewBackImg = view;
        // Click listeners are debounced, so a quick double tap calls its method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'btnSubmit' and method 'submitComplain'");
        target.btnSubmit = Utils.castView(view, R.id.submit_btn, "field 'btnSubmit'", Button.class);
        viewSubmitBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitComplain();
            }
        });
    }

    /**
     * Nulls the target's view fields first, then detaches every listener from the saved views so
     * that none of them keeps the activity reachable.
     */
    @Override
    @CallSuper
    public void unbind() {
        ComplainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picGrid = null;
        target.cbPornographic = null;
        target.cbInfoError = null;
        target.cbKnite = null;
        target.cbBadAttitude = null;
        target.edtInput = null;
        target.tvTitle = null;
        target.imgBack = null;
        target.btnSubmit = null;

        ((CompoundButton) viewPornographicCb).setOnCheckedChangeListener(null);
        viewPornographicCb = null;
        ((CompoundButton) viewInfoErrorCb).setOnCheckedChangeListener(null);
        viewInfoErrorCb = null;
        ((CompoundButton) viewKiteCb).setOnCheckedChangeListener(null);
        viewKiteCb = null;
        ((CompoundButton) viewBadAttitudeCb).setOnCheckedChangeListener(null);
        viewBadAttitudeCb = null;
        ((TextView) viewInputEdt).removeTextChangedListener(viewInputEdtTextWatcher);
        // The watcher reference is cleared only after removal, because removal needs it.
        viewInputEdtTextWatcher = null;
        viewInputEdt = null;
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewSubmitBtn.setOnClickListener(null);
        viewSubmitBtn = null;
    }
}
