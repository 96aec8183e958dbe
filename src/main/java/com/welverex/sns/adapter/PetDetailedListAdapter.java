/*
 * Binds rows of a pet detail list from PetDetailedBean.ListBean: the identity badge, circular
 * avatar and name. Unlike the other adapters that use pet_list_item, this one puts no click
 * listener on the avatar.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.PetDetailedBean;
import com.welverex.sns.view.CircleCropTransform;

public class PetDetailedListAdapter extends BaseQuickAdapter<PetDetailedBean.ListBean,BaseViewHolder> {
    public PetDetailedListAdapter(Context context) {
        super(R.layout.pet_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PetDetailedBean.ListBean item) {
        // The badge is set visible first because case "2" hides it and a recycled row would
        // otherwise stay hidden. An unlisted pet_type keeps its old background, and a null
        // pet_type throws NullPointerException.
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
        // CenterCrop runs before CircleCropTransform. The result is fully disk-cached, and
        // caise_qq shows during loading and on error.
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
        helper.setText(R.id.tv_pet_name,item.getName());
    }
}
