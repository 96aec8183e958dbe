/*
 * Binds SettingsActivity's ten view fields from a source view. Seven of those views also get a
 * click listener that forwards to onViewClicked, which branches on the view id. Each clickable
 * view is also kept in a private field so unbind can detach its listener. unbind clears the
 * activity's fields and every listener, and it may run only once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared on the first unbind. A null value marks the binding as
   * already released.
   */
  private SettingsActivity target;

  private View viewBackImg;

  private View viewDelContain;

  private View viewRegisterProtocal;

  private View viewOutLogin;

  private View viewUserProtocol;

  private View viewFeedBack;

  private View viewQq;

  /**
   * Must run on the UI thread. It looks up each required id, casts it to the declared field type
   * and attaches listeners in the same order the ids were processed.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup. A layout without this id throws here with a message naming the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
    viewBackImg = view;
    // ButterKnife's debouncing listener drops repeated taps that arrive before the first one is
    // handled. This limits double submits of the dialog or network actions triggered in
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The right image, title and QQ label are bound only as fields. None of them gets a click
    // listener.
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'imgRight'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_qq_qun, "field 'tvQQ'", TextView.class);
    // Same pattern as the back image: find the view, cast it, remember it for unbind, then forward
    // clicks.
    view = Utils.findRequiredView(source, R.id.rl_del_contain, "field 'rlDelContain' and method 'onViewClicked'");
    target.rlDelContain = Utils.castView(view, R.id.rl_del_contain, "field 'rlDelContain'", RelativeLayout.class);
    viewDelContain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_out_login, "field 'rlOutLogin' and method 'onViewClicked'");
    target.rlOutLogin = Utils.castView(view, R.id.rl_out_login, "field 'rlOutLogin'", RelativeLayout.class);
    viewOutLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_registration_protocol_contain, "field 'rlUserProtocol' and method 'onViewClicked'");
    target.rlUserProtocol = Utils.castView(view, R.id.rl_user_registration_protocol_contain, "field 'rlUserProtocol'", RelativeLayout.class);
    viewUserProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feed_back, "field 'rlFeedBack' and method 'onViewClicked'");
    target.rlFeedBack = Utils.castView(view, R.id.rl_feed_back, "field 'rlFeedBack'", RelativeLayout.class);
    viewFeedBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qq, "field 'rlQQ' and method 'onViewClicked'");
    target.rlQQ = Utils.castView(view, R.id.rl_qq, "field 'rlQQ'", RelativeLayout.class);
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The last of the seven listeners. It must match rl_register_protocal_contain in
    // onViewClicked, which opens the privacy policy page.
    view = Utils.findRequiredView(source, R.id.rl_register_protocal_contain, "field 'rlRegisterProtocal' and method 'onViewClicked'");
    target.rlRegisterProtocal = Utils.castView(view, R.id.rl_register_protocal_contain, "field 'rlRegisterProtocal'", RelativeLayout.class);
    viewRegisterProtocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Releases the bindings in two phases: first the activity's view fields, then the listeners on
   * the remembered views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A repeated unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes, so the binding no longer references the activity even if a
    // later step throws.
    this.target = null;

    target.imgBack = null;
    target.imgRight = null;
    target.tvTitle = null;
    target.tvQQ = null;
    target.rlDelContain = null;
    target.rlOutLogin = null;
    target.rlUserProtocol = null;
    target.rlFeedBack = null;
    target.rlQQ = null;
    target.rlRegisterProtocal = null;

    // Removing each listener breaks the reference from the view to the anonymous class, which
    // captures the activity.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewDelContain.setOnClickListener(null);
    viewDelContain = null;
    viewOutLogin.setOnClickListener(null);
    viewOutLogin = null;
    viewUserProtocol.setOnClickListener(null);
    viewUserProtocol = null;
    viewFeedBack.setOnClickListener(null);
    viewFeedBack = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewRegisterProtocal.setOnClickListener(null);
    viewRegisterProtocal = null;
  }
}
