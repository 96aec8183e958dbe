/*
 * Binds a pet list row from a MyPetBean: the identity badge, circular avatar and name. A tap on
 * the avatar opens PetDetailedActivity for that pet. Each bind sets a new click listener,
 * replacing the old one, so a tap always uses the item the row currently shows.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.activity.PetDetailedActivity;
import com.welverex.sns.bean.MyPetBean;
import com.welverex.sns.view.CircleCropTransform;

public class MyPetListAdapter extends BaseQuickAdapter<MyPetBean,BaseViewHolder> {
    public MyPetListAdapter(Context context) {
        super(R.layout.pet_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPetBean item) {
        // The badge is reset to visible before the switch because case "2" hides it and rows are
        // recycled. For other pet_type values it stays visible with its previous background, and a
        // null pet_type throws NullPointerException.
        helper.getView(R.id.iv_city_online_status).setVisibility(View.VISIBLE);
        switch (item.getPet_type()){ //宠物身份（0免费，1VIP，2不显示标识）
            case "0":
                helper.getView(R.id.iv_city_online_status).setBackgroundResource(R.mipmap.pet_state_mf);
                break;
            case "1":
                helper.getView(R.id.iv_city_online_status).setBackgroundResource(R.mipmap.pet_state_vip);
                break;
            case "2":
                helper.getView(R.id.iv_city_online_status).setVisibility(View.GONE);
                break;
        }

        // The image goes through CenterCrop first and then CircleCropTransform. It is fully
        // disk-cached, and caise_qq stands in both while loading and on error.
        Glide.with(mContext)
                .load(item.getThumb_url()) //头像链接
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(mContext)
                        ,new CircleCropTransform(mContext)
                        ,
                })
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.caise_qq)
                .error(R.mipmap.caise_qq)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.head_img));
        /**
         * 添加item ---> 事件监听
         * */
        helper.getView(R.id.head_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PetDetailedActivity.class);
                // The pet id is sent in the extra named pet_uid, and the activity is started from
                // mContext.
                intent.putExtra("pet_uid", item.getPet_id());
                mContext.startActivity(intent);

            }
        });

        helper.setText(R.id.tv_pet_name,item.getName());

    }
}
