/*
 * Looks up each required view in the activity's layout by id and stores it, checked against its
 * expected type, in the matching activity field. Two views also get debounced click listeners that
 * forward to the activity's cancelShowMsgCoinTips and reportOnClick methods. The constructor keeps
 * the activity and those two clickable views so that unbind can later null every bound field and
 * detach both listeners. unbind works once only; a second call throws.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.GiftItemView;
import com.welverex.sns.view.GiftSurfaceView;
import com.welverex.sns.view.NoticeViewFlipperLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineChatActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. unbind sets it to null, which is how a
   * repeated unbind call is detected.
   */
  private MineChatActivity target;

  /**
   * Kept only so unbind can remove the click listener from the cancel-tips view.
   */
  private View viewCancelShowTips;

  /**
   * Kept only so unbind can detach the listener; the report view is not stored in any activity
   * field.
   */
  private View viewReport;

  @UiThread
  public MineChatActivity_ViewBinding(final MineChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another
    // class. The quoted text names the field in that error.
    target.friendChatBottomRv = Utils.findRequiredViewAsType(source, R.id.friend_chat_bottom_rv, "field 'friendChatBottomRv'", RecyclerView.class);
    target.friendChatRv = Utils.findRequiredViewAsType(source, R.id.friend_chat_rv, "field 'friendChatRv'", RecyclerView.class);
    target.etInputContent = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'etInputContent'", EditText.class);
    target.ivSend = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'ivSend'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    target.tvSendVoice = Utils.findRequiredViewAsType(source, R.id.tv_send_voice, "field 'tvSendVoice'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.rlMiddle = Utils.findRequiredViewAsType(source, R.id.rl_middle, "field 'rlMiddle'", RelativeLayout.class);
    target.imgVipFlag = Utils.findRequiredViewAsType(source, R.id.vip_flag_img, "field 'imgVipFlag'", ImageView.class);
    target.tvAnchorType = Utils.findRequiredViewAsType(source, R.id.anchor_type_tv, "field 'tvAnchorType'", TextView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.imgGift = Utils.findRequiredViewAsType(source, R.id.gift_img, "field 'imgGift'", GiftSurfaceView.class);
    target.giftItemView = Utils.findRequiredViewAsType(source, R.id.gift_item, "field 'giftItemView'", GiftItemView.class);
    target.messageCoinTipsLayout = Utils.findRequiredViewAsType(source, R.id.message_coin_tips_layout, "field 'messageCoinTipsLayout'", RelativeLayout.class);
    target.tvMsgNormalCoin = Utils.findRequiredViewAsType(source, R.id.normal_msg_coin_tv, "field 'tvMsgNormalCoin'", TextView.class);
    target.tvMsgVipCoin = Utils.findRequiredViewAsType(source, R.id.vip_msg_coin_tv, "field 'tvMsgVipCoin'", TextView.class);
    // One lookup serves both the tvCancelShowTips field and the click handler, so the error
    // description names both.
    view = Utils.findRequiredView(source, R.id.cancel_show_tip_tv, "field 'tvCancelShowTips' and method 'cancelShowMsgCoinTips'");
    target.tvCancelShowTips = Utils.castView(view, R.id.cancel_show_tip_tv, "field 'tvCancelShowTips'", TextView.class);
    viewCancelShowTips = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so cancelShowMsgCoinTips is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelShowMsgCoinTips();
      }
    });
    target.viewFlipperLayout = Utils.findRequiredViewAsType(source, R.id.view_fillper_layout, "field 'viewFlipperLayout'", NoticeViewFlipperLayout.class);
    target.ivGift_ = Utils.findRequiredViewAsType(source, R.id.iv_gift_, "field 'ivGift_'", ImageView.class);
    // The report image is bound only for its click; no field receives it.
    view = Utils.findRequiredView(source, R.id.img_report, "method 'reportOnClick'");
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reportOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineChatActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching cleared
    // views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The binding drops its own reference before clearing the fields, so it no longer points at
    // the activity.
    this.target = null;

    target.friendChatBottomRv = null;
    target.friendChatRv = null;
    target.etInputContent = null;
    target.ivSend = null;
    target.ivBack = null;
    target.refreshLayout = null;
    target.ivVoice = null;
    target.tvSendVoice = null;
    target.ivAdd = null;
    target.rlBottom = null;
    target.ll = null;
    target.rlMiddle = null;
    target.imgVipFlag = null;
    target.tvAnchorType = null;
    target.tvTitleName = null;
    target.imgGift = null;
    target.giftItemView = null;
    target.messageCoinTipsLayout = null;
    target.tvMsgNormalCoin = null;
    target.tvMsgVipCoin = null;
    target.tvCancelShowTips = null;
    target.viewFlipperLayout = null;
    target.ivGift_ = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    viewCancelShowTips.setOnClickListener(null);
    viewCancelShowTips = null;
    viewReport.setOnClickListener(null);
    viewReport = null;
  }
}
