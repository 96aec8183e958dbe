/*
 * Fills a photo grid from PhotoItemBean items of two view types: type 0 uses the image tile layout
 * and type 1 the add tile layout. Only type 0 rows are bound here; an add tile keeps its layout as
 * inflated. Each image tile is sized square, loaded with Glide from its URL, and reports taps on
 * iv_select through the base adapter's child click listener.
 */
package com.welverex.sns.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.PhotoItemBean;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.view.CircleImageView;

import java.util.List;

/**
 * 我的广场图片适配器
 */

public class MySquarePhotoAdapter extends BaseMultiItemQuickAdapter<PhotoItemBean, BaseViewHolder> {


    public MySquarePhotoAdapter(@Nullable List<PhotoItemBean> data) {
        super(data);
        addItemType(0,R.layout.item_my_square_photo_image);
        addItemType(1,R.layout.item_my_square_photo_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        if(item.getItemType()==0){

            CircleImageView imageView=helper.getView(R.id.iv_image);

            RelativeLayout tileLayout=helper.getView(R.id.layout);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // With a first screen size value of 1080 and the 40 dp margin converting to 120 px,
            // each tile is (1080 - 120) / 3 = 320 px wide and high; integer division drops any
            // remainder.
            params.width = (ScreenUtils.getScreenSize(mContext)[0] - DensityUtils.getInstance().dpToPx(mContext,40.0F))/3;
            params.height = params.width;
            tileLayout.setLayoutParams(params);



            Glide.with(mContext).load(item.getImage_url()).into(imageView);

            helper.addOnClickListener(R.id.iv_select);
        }
    }
}
