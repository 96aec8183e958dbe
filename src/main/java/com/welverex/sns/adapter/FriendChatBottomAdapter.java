/*
 * Binds each FriendChatBottomRvItemBean to one friend_chat_bottom_rv_item row, showing the bean's
 * image and its text label.
 */
package com.welverex.sns.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.FriendChatBottomRvItemBean;

import java.util.List;

public class FriendChatBottomAdapter extends BaseQuickAdapter<FriendChatBottomRvItemBean,BaseViewHolder> {
    public FriendChatBottomAdapter(@Nullable List<FriendChatBottomRvItemBean> data) {
        super(R.layout.friend_chat_bottom_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendChatBottomRvItemBean item) {
        ImageView img = helper.getView(R.id.img);
        // getImgId carries a drawable resource id as decimal text that is parsed here. A
        // non-numeric or null value throws NumberFormatException during binding.
        img.setImageResource(Integer.parseInt(item.getImgId()));
        helper.setText(R.id.tv, item.getText());
    }
}
