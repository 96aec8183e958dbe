/*
 * Fills each row of a friend greeting list from a FriendGreetBean: the avatar, nickname, last
 * message, update time, a quality anchor badge and an unread count badge. Every field is written
 * on both branches, so a recycled row never keeps text, images or badges from the item it showed
 * before. The stored Activity is used only as the Glide context for avatar loads.
 */
package com.welverex.sns.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.FriendGreetBean;

import java.util.List;

public class FriendGreetAdapter extends BaseQuickAdapter<FriendGreetBean, BaseViewHolder> {
    private Activity activity;

    public FriendGreetAdapter(@Nullable List<FriendGreetBean> data, Activity activity) {
        super(R.layout.friend_rv_item, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendGreetBean item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            // The query suffix asks the image host to scale the avatar to 150 px high. An empty
            // avatar shows the default head.
            Glide.with(activity).load(item.getAvatar() + "?x-oss-process=image/resize,h_150").into(imageView);
        } else {
            // Clearing cancels any avatar request still pending on this recycled view, so that
            // request cannot later replace the default head.
            Glide.clear(imageView);
            imageView.setImageResource(R.mipmap.default_head);
        }
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.tv_name, item.getNickname());
        } else {
            helper.setText(R.id.tv_name, "");
        }
        if (!TextUtils.isEmpty(item.getLast_msg())) {
            helper.setText(R.id.tv_message, item.getLast_msg());
        } else {
            helper.setText(R.id.tv_message, "");
        }
        if (!TextUtils.isEmpty(item.getUpdate_at())) {
            helper.setText(R.id.tv_time, item.getUpdate_at());
        } else {
            helper.setText(R.id.tv_time, "");
        }

        // Only the exact string "1" shows the badge. Null or any other value hides it.
        if ("1".equals(item.getQuality_anchor())) {
            helper.getView(R.id.anchor_type_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.anchor_type_tv).setVisibility(View.GONE);
        }
        // BaseViewHolder.setGone(id, true) makes the view VISIBLE and false makes it GONE. The
        // count therefore shows only when it parses above zero: "3" shows 3, while "0" or an empty
        // value hides it. Non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(item.getMsg_count())) {
            if (Integer.parseInt(item.getMsg_count()) > 0) {
                helper.setGone(R.id.tv_number, true);
                helper.setText(R.id.tv_number, item.getMsg_count());
            } else {
                helper.setGone(R.id.tv_number, false);
            }
        } else {
            helper.setGone(R.id.tv_number, false);
        }
    }
}
