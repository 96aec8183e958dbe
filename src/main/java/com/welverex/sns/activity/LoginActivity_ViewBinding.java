/*
 * Binds LoginActivity's views from a source view. It looks up each required view by id, casts it
 * to the field's type, stores it in the activity, and sends clicks on the WeChat icon, QQ icon and
 * phone row to the activity's onViewClicked through debouncing listeners. Those three clickable
 * views are also kept here so unbind can detach their listeners. unbind clears every field it set
 * and may run only once; a second call throws.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private LoginActivity target;

  /**
   * The clickable views are kept here separately so unbind can still reach them after the
   * activity's fields are nulled.
   */
  private View viewIvLoginWechat;

  private View viewIvLoginQq;

  private View viewLlLoginPhone;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description string when the id is absent from the layout,
    // so the message names the field and handler to look for.
    view = Utils.findRequiredView(source, R.id.iv_login_wechat, "field 'weChat' and method 'onViewClicked'");
    target.weChat = Utils.castView(view, R.id.iv_login_wechat, "field 'weChat'", ImageView.class);
    viewIvLoginWechat = view;
    // Each anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_qq, "field 'QQ' and method 'onViewClicked'");
    target.qqLoginIcon = Utils.castView(view, R.id.iv_login_qq, "field 'qqLoginIcon'", ImageView.class);
    viewIvLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views bound only by type get no listener and are not tracked for unbind.
    target.tv_login_qq = Utils.findRequiredViewAsType(source, R.id.tv_login_qq, "field 'tv_login_qq'", TextView.class);
    target.tvLoginType = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'tvLoginType'", TextView.class);
    target.tv_login_wechat = Utils.findRequiredViewAsType(source, R.id.tv_login_wechat, "field 'tv_login_wechat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_login_phone, "field 'll_login_phone' and method 'onViewClicked'");
    target.ll_login_phone = Utils.castView(view, R.id.ll_login_phone, "field 'll_login_phone'", LinearLayout.class);
    viewLlLoginPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ll_wx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'll_wx'", LinearLayout.class);
    target.ll_qq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'll_qq'", LinearLayout.class);
    target.check_login = Utils.findRequiredViewAsType(source, R.id.check_login, "field 'check_login'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weChat = null;
    target.qqLoginIcon = null;
    target.tv_login_qq = null;
    target.tvLoginType = null;
    target.tv_login_wechat = null;
    target.ll_login_phone = null;
    target.ll_wx = null;
    target.ll_qq = null;
    target.check_login = null;

    // Listener removal uses the views held by this binding, because the activity's fields were
    // nulled just above.
    viewIvLoginWechat.setOnClickListener(null);
    viewIvLoginWechat = null;
    viewIvLoginQq.setOnClickListener(null);
    viewIvLoginQq = null;
    viewLlLoginPhone.setOnClickListener(null);
    viewLlLoginPhone = null;
  }
}
