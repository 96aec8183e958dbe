/*
 * Binds PetBean items into the pet card layout: a button label from have_pet, a round thumbnail,
 * the coin text, a type badge and the name. The ranked card adapter uses the same layout, so the
 * use count and rank badge are hidden here for every row.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.PetBean;
import com.welverex.sns.view.CircleCropTransform;

public class PetCardAdapter extends BaseQuickAdapter<PetBean, BaseViewHolder> {

    public PetCardAdapter(Context context) {
        super(R.layout.pet_item_cardview);
    }

    @Override
    protected void convert(BaseViewHolder helper, PetBean item) {
        // Only have_pet "1" sets the button to 开启, any other value to 领养; a null have_pet throws
        // NullPointerException.
        if (item.getHave_pet().equals("1")){
            helper.setText(R.id.tv_buy,"开启");
        } else {
            helper.setText(R.id.tv_buy,"领养");
        }
        // The thumbnail is center-cropped and then circle-cropped, cached on disk with
        // DiskCacheStrategy.ALL, and shows caise_qq both while loading and when loading fails;
        // dontAnimate skips the fade-in.
        Glide.with(mContext)
                .load(item.getThumb_url())
                .transform(new CenterCrop(mContext),new CircleCropTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.caise_qq)
                .error(R.mipmap.caise_qq)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_img));
        //使用次数
        helper.getView(R.id.tv_use_count).setVisibility(View.GONE);
        //排行
        ImageView view_top = helper.getView(R.id.iv_top);
        view_top.setVisibility(View.GONE);
        //金币
        helper.setText(R.id.tv_jb,item.getCoin());

        // The badge is made visible before the switch because type "2" hides it and the holder may
        // be reused; a pet_type outside "0" to "2" keeps whatever background the view already had,
        // and a null pet_type throws NullPointerException.
        helper.getView(R.id.iv_city_online_status).setVisibility(View.VISIBLE);
        String pet_type = item.getPet_type();
        switch (pet_type){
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
        helper.setText(R.id.tv_pet_name,item.getName());
    }
}
