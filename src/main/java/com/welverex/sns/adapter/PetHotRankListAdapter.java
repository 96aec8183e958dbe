/*
 * Binds PetHotRankBean items as list rows rather than cards: use count, a rank badge for the top
 * three, a type badge, a round thumbnail in head_img and the name. Unlike the card adapters it
 * sets no button label and no coin text.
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

public class PetHotRankListAdapter  extends BaseQuickAdapter<PetHotRankBean, BaseViewHolder> {

    public PetHotRankListAdapter(Context context) {
        super(R.layout.pet_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PetHotRankBean item) {

        //使用次数
        helper.getView(R.id.tv_use_count).setVisibility(View.VISIBLE);
        // Formats getUse_count through the user_cont string resource, as the ranked card does.
        helper.setText(R.id.tv_use_count,mContext.getString(R.string.user_cont,item.getUse_count()));
        //排行
        ImageView view_top = helper.getView(R.id.iv_top);
        // Shown before the switch so a recycled row can regain its badge; ranks "4" and above fall
        // to the default and hide it, and a null rank throws NullPointerException.
        view_top.setVisibility(View.VISIBLE);
        String pet_rank = item.getPet_rank();
        // Only ranks "1" to "3" get a badge; any other value hides it.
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
            default:
                view_top.setVisibility(View.GONE);
                break;
        }
        // Visibility is restored before the switch because type "2" hides the badge; an unknown
        // type keeps the earlier background.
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

        // The thumbnail is center-cropped then circle-cropped, cached with DiskCacheStrategy.ALL,
        // with caise_qq shown while loading and on failure.
        Glide.with(mContext)
                .load(item.getThumb_url())
                .transform(new CenterCrop(mContext),new CircleCropTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.caise_qq)
                .error(R.mipmap.caise_qq)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.head_img));
        helper.setText(R.id.tv_pet_name,item.getName());
    }
}
