/*
 * Binds LoginPhoneActivity's views and sends clicks on the get-code text, the login button and the
 * back image to its onClick through debouncing listeners. The back image only gets a listener and
 * is not stored in any activity field. The three clickable views are tracked here so unbind can
 * detach their listeners; unbind nulls the four activity fields and throws if it is called again.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class LoginPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its nulling marks the binding as cleared.
   */
  private LoginPhoneActivity target;

  private View viewTvGetVerificationCode;

  private View viewBtnLogin;

  private View viewImgBack;

  @UiThread
  public LoginPhoneActivity_ViewBinding(final LoginPhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode'", TextView.class);
    viewTvGetVerificationCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound as TextView to match the activity's field type, although it is used as a text input.
    target.etTelephone = Utils.findRequiredViewAsType(source, R.id.etTelephone, "field 'etTelephone'", TextView.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Only the listener is attached here; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPhoneActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGetVerificationCode = null;
    target.etTelephone = null;
    target.etVerificationCode = null;
    target.btn_login = null;

    // Each listener captures the activity, so removing it drops the views' reference to the
    // activity.
    viewTvGetVerificationCode.setOnClickListener(null);
    viewTvGetVerificationCode = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
