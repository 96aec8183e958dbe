package com.welverex.sns.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.sns.R;
import com.welverex.sns.bean.PetDetailedBean;
import com.welverex.sns.view.CircleCropTransform;

public class PetDetailedListAdapter extends b_2<PetDetailedBean.ListBean,c_2> {
    public PetDetailedListAdapter(Context context) {
        super(R.layout.pet_list_item);
    }

    @Override
    protected void a(c_2 helper, PetDetailedBean.ListBean item) {
        // A recycled row may be GONE from an earlier type "2", so visibility is restored before
        // the switch.
        helper.b(R.id.iv_city_online_status).setVisibility(View.VISIBLE);
        // Types other than 0, 1 or 2 leave the previous background in place, and a null type
        // throws NullPointerException.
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
        // This row sets only the avatar, badge and name, and binds no click handler.
        helper.a(R.id.tv_pet_name,item.getName());
    }
}
