/*
 * Binds the three views of MineChatActivity's nested PopupOftenUseLanguage from the popup's source
 * view: a RecyclerView, a send TextView and a back ImageView. No click listeners are attached
 * here, so unbind only nulls those fields, and it throws if called again.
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

public class MineChatActivity$PopupOftenUseLanguage_ViewBinding implements Unbinder {
  private MineChatActivity.PopupOftenUseLanguage target;

  @UiThread
  public MineChatActivity$PopupOftenUseLanguage_ViewBinding(MineChatActivity.PopupOftenUseLanguage target,
      View source) {
    this.target = target;

    target.oftenLanguageRv = Utils.findRequiredViewAsType(source, R.id.often_language_rv, "field 'oftenLanguageRv'", RecyclerView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineChatActivity.PopupOftenUseLanguage target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oftenLanguageRv = null;
    target.tvSend = null;
    target.ivBack = null;
  }
}
