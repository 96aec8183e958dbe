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
import com.welverex.sns.bean.MyPetBean;
import com.welverex.sns.view.CircleCropTransform;

public class MyPetListAdapter extends b_2<MyPetBean,c_2> {
    public MyPetListAdapter(Context context) {
        super(R.layout.pet_list_item);
    }

    @Override
    protected void a(c_2 helper, MyPetBean item) {
        // Visibility is reset first because a recycled row may still be GONE from type "2".
        // Unknown types keep the old background.
        helper.b(R.id.iv_city_online_status).setVisibility(View.VISIBLE);
        // Switching on a null pet type throws NullPointerException.
        switch (item.getPet_type()){ //宠物身份（0免费，1VIP，2不显示标识）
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
                        ,new CircleCropTransform(b)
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
                Intent intent = new Intent(b, PetDetailedActivity.class);
                // The extra key is "pet_uid", but the value is the pet id.
                intent.putExtra("pet_uid", item.getPet_id());
                b.startActivity(intent);

            }
        });

        helper.a(R.id.tv_pet_name,item.getName());

    }
}
