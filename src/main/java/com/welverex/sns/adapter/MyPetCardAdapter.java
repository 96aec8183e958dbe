package com.welverex.sns.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.sns.R;
import com.welverex.sns.bean.MyPetBean;
import com.welverex.sns.view.CircleCropTransform;

public class MyPetCardAdapter extends b_2<MyPetBean,c_2> {
    public MyPetCardAdapter(Context context) {
        super(R.layout.pet_item_cardview);
    }
    @Override
    protected void a(c_2 helper, MyPetBean item) {
        // The buy button and top badge are always hidden on this card.
        helper.b(R.id.tv_buy).setVisibility(View.GONE);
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
                .a((ImageView) helper.b(R.id.iv_img));
        // Only "0" counts as not expired. Any other value shows the expired text, and null throws.
        if (item.getIs_expire().equals("0")){
            helper.a(R.id.tv_use_count,"有效期至："+item.getPet_expire());
        }else {
            helper.a(R.id.tv_use_count,"已过期");
        }
        ImageView iv_top = helper.b(R.id.iv_top);
        iv_top.setVisibility(View.GONE);
        helper.a(R.id.tv_jb,item.getCoin());
        // This runs before the switch so type "2" from a recycled card does not stay hidden.
        helper.b(R.id.iv_city_online_status).setVisibility(View.VISIBLE);

        // Unlisted types keep whatever background the recycled view had, and a null type throws.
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
        helper.a(R.id.tv_pet_name,item.getName());
    }
}
