/*
 * Binds a pet card from a MyPetBean: the circular avatar, validity line, coin amount, identity
 * badge and name. The buy button and the top icon are hidden on every bind. The constructor's
 * Context is not stored; Glide and resources use the adapter's mContext.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.MyPetBean;
import com.welverex.sns.view.CircleCropTransform;

public class MyPetCardAdapter extends BaseQuickAdapter<MyPetBean,BaseViewHolder> {
    public MyPetCardAdapter(Context context) {
        super(R.layout.pet_item_cardview);
    }
    @Override
    protected void convert(BaseViewHolder helper, MyPetBean item) {
        helper.getView(R.id.tv_buy).setVisibility(View.GONE);
        // The avatar is center-cropped, then passed through CircleCropTransform, in that order. It
        // is cached with DiskCacheStrategy.ALL and shows caise_qq while loading or on failure.
        // dontAnimate skips the fade, so a recycled card swaps its image at once.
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
                .into((ImageView) helper.getView(R.id.iv_img));
        // Only is_expire "0" counts as valid and shows 有效期至： followed by the expiry date. Any
        // other value shows 已过期, and a null value throws NullPointerException.
        if (item.getIs_expire().equals("0")){
            helper.setText(R.id.tv_use_count,"有效期至："+item.getPet_expire());
        }else {
            helper.setText(R.id.tv_use_count,"已过期");
        }
        ImageView iv_top = helper.getView(R.id.iv_top);
        iv_top.setVisibility(View.GONE);
        helper.setText(R.id.tv_jb,item.getCoin());
        // The badge is made visible before the switch because case "2" hides it, and a recycled
        // card would otherwise stay hidden. A pet_type outside "0" to "2" leaves the badge visible
        // with whatever background it last had. A null pet_type throws NullPointerException.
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
        helper.setText(R.id.tv_pet_name,item.getName());
    }
}
