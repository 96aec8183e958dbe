/*
 * Binds PetHotRankBean items into the same card layout as the plain pet cards, adding the use
 * count and a rank badge. Each call sets visibility before choosing images, since the views of a
 * recycled row still carry the previous item's state. The rank badge is shown and then hidden by
 * the default case, and the type badge is shown and then hidden for type "2".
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
import com.welverex.sns.bean.PetHotRankBean;
import com.welverex.sns.view.CircleCropTransform;

public class PetHotRankCardAdapter extends BaseQuickAdapter<PetHotRankBean, BaseViewHolder> {

    public PetHotRankCardAdapter(Context context) {
        super(R.layout.pet_item_cardview);
    }

    @Override
    protected void convert(BaseViewHolder helper, PetHotRankBean item) {


        // have_pet must be non-null; only "1" sets the button to 开启, any other value to 领养.
        if (item.getHave_pet().equals("1")){
            helper.setText(R.id.tv_buy,"开启");
        } else {
            helper.setText(R.id.tv_buy,"领养");
        }

        // Same Glide chain as the plain card: center crop then circle crop, full disk caching,
        // caise_qq as placeholder and error image, no fade.
        Glide.with(mContext)
                .load(item.getThumb_url())
                .transform(new CenterCrop(mContext),new CircleCropTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.caise_qq)
                .error(R.mipmap.caise_qq)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_img));

        //使用次数
        helper.getView(R.id.tv_use_count).setVisibility(View.VISIBLE);
        // The count is formatted through the user_cont string resource with getUse_count as its
        // argument.
        helper.setText(R.id.tv_use_count,mContext.getString(R.string.user_cont,item.getUse_count()));
        //排行
        ImageView view_top = helper.getView(R.id.iv_top);
        // Shown first so that a row reused after an unranked item gets its badge back; the default
        // case below hides it again.
        view_top.setVisibility(View.VISIBLE);

        //金币
        helper.setText(R.id.tv_jb,item.getCoin());

        String pet_rank = item.getPet_rank();
        // Ranks "1" to "9" map to pet_top_1 to pet_top_9; any other value, such as "10", hides
        // the badge, and a null rank throws NullPointerException.
        switch (pet_rank){
            case "1" :
                view_top.setBackgroundResource(R.mipmap.pet_top_1);
                break;
            case "2" :
                view_top.setBackgroundResource(R.mipmap.pet_top_2);
                break;
            case "3" :
                view_top.setBackgroundResource(R.mipmap.pet_top_3);
                break;
            case "4" :
                view_top.setBackgroundResource(R.mipmap.pet_top_4);
                break;
            case "5" :
                view_top.setBackgroundResource(R.mipmap.pet_top_5);
                break;
            case "6" :
                view_top.setBackgroundResource(R.mipmap.pet_top_6);
                break;
            case "7" :
                view_top.setBackgroundResource(R.mipmap.pet_top_7);
                break;

            case "8" :
                view_top.setBackgroundResource(R.mipmap.pet_top_8);
                break;
            case "9" :
                view_top.setBackgroundResource(R.mipmap.pet_top_9);
                break;
            default:
                view_top.setVisibility(View.GONE);
                break;
        }
        // Type "0" and "1" set the badge image and "2" hides it; any other type leaves the
        // background from an earlier binding, and a null type throws NullPointerException.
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
