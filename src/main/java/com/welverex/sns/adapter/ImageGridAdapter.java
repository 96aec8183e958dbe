/*
 * Shows one image URL per cell and loads it with Glide, with caise_qq as the placeholder. Each
 * bind resizes the cell's container to a square computed from the screen size.
 */
package com.welverex.sns.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.view.CircleImageView;

class ImageGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageGridAdapter() {
        super(R.layout.image_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        RelativeLayout layout = helper.getView(R.id.layout);
        CircleImageView image = helper.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Takes the first value from ScreenUtils.getScreenSize, subtracts 40 dp converted to
        // pixels, and divides by four. For example, 1080 and 120 give (1080 - 120) / 4 = 240 px,
        // and the height then copies this width.
        layoutParams.width = ((ScreenUtils.getScreenSize(mContext))[0] - DensityUtils.getInstance().dpToPx(mContext, 40.0F)) / 4;
        layoutParams.height = layoutParams.width;
        layout.setLayoutParams(layoutParams);

        Glide.with(mContext)
                .load(url)
                .placeholder(R.mipmap.caise_qq)
                .into(image);
    }
}
