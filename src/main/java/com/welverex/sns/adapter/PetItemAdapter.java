package com.welverex.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.sns.R;
import com.welverex.sns.activity.PetDetailedActivity;
import com.welverex.sns.bean.PetBean;
import com.welverex.sns.view.CircleCropTransform;

public class PetItemAdapter extends b_2<PetBean, c_2> {
    public PetItemAdapter(Context context) {
        super(R.layout.pet_list_item);
    }

    @Override
    protected void a(c_2 helper, PetBean item) {
        // Visible is restored before the switch because a reused row may still be hidden by type
        // "2".
        helper.b(R.id.iv_city_online_status).setVisibility(View.VISIBLE);
        // A null type throws NullPointerException, and unknown values leave the prior background
        // shown.
        switch (item.getPet_type()) { //宠物身份（0免费，1VIP，2不显示标识）
            case "0":
                helper.b(R.id.iv_city_online_status).setBackgroundResource(R.mipmap.pet_state_mf);
                break;
            case "1":
                helper.b(R.id.iv_city_online_status).setBackgroundResource(R.mipmap.pet_state_vip);
                break;
            case "2":
                helper.b(R.id.iv_city_online_status).setVisibility(View.GONE);
                break;
        }
        i_2.b(b)
                .a(item.getThumb_url()) //头像链接
                .a(new com.bumptech.glide.load.resource.bitmap.d_2[]{
                        new com.bumptech.glide.load.resource.bitmap.e_2(b)
                        , new CircleCropTransform(b)
                        ,
                })
                .a(com.bumptech.glide.load.b.b_2.ALL)
                .b(R.mipmap.caise_qq)
                .a(R.mipmap.caise_qq)
                .c()
                .a((ImageView) helper.b(R.id.head_img));

        /**
         * 添加item ---> 事件监听
         * */
        helper.b(R.id.head_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用简洁的跳转方式，只传递id参数
                Intent intent = new Intent(b, PetDetailedActivity.class);
                intent.putExtra("pet_uid", item.getPet_id());
                b.startActivity(intent);
            }
        });

        helper.a(R.id.tv_pet_name, item.getName());

    }
}
