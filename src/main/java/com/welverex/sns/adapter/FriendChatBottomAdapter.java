package com.welverex.sns.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.sns.R;
import com.welverex.sns.bean.FriendChatBottomRvItemBean;

import java.util.List;

public class FriendChatBottomAdapter extends b_2<FriendChatBottomRvItemBean,c_2> {
    public FriendChatBottomAdapter(@Nullable List<FriendChatBottomRvItemBean> data) {
        super(R.layout.friend_chat_bottom_rv_item, data);
    }

    @Override
    protected void a(c_2 helper, FriendChatBottomRvItemBean item) {
        // getImgId must hold a drawable resource id as a decimal string; any other text makes
        // parseInt throw NumberFormatException.
        ImageView img = helper.b(R.id.img);
        img.setImageResource(Integer.parseInt(item.getImgId()));
        helper.a(R.id.tv, item.getText());
    }
}
