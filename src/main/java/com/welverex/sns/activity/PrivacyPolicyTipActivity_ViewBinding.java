/*
 * Binds PrivacyPolicyTipActivity's view fields from a source view and routes back-image clicks to
 * the activity's onClick. The constructor fills the three fields and attaches the listener. unbind
 * reverses both, and it may run only once per binding.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class PrivacyPolicyTipActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyTipActivity target;

  /**
   * Kept so unbind can detach the click listener. Otherwise the view would keep the listener, and
   * with it the captured activity, alive.
   */
  private View viewImgBack;

  @UiThread
  public PrivacyPolicyTipActivity_ViewBinding(final PrivacyPolicyTipActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws if the layout lacks this id. A layout missing the back
    // image therefore fails here at bind time, not later at click time.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onClick'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyTipActivity target = this.target;
    // A second unbind call fails loudly because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_back = null;
    target.tv_title = null;
    target.tv_message = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
