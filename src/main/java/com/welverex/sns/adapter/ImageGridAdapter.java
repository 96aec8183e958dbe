package com.welverex.sns.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.sns.R;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.view.CircleImageView;

class ImageGridAdapter extends b_2<String, c_2> {

    public ImageGridAdapter() {
        super(R.layout.image_item);
    }

    @Override
    protected void a(c_2 helper, String url) {
        RelativeLayout layout = helper.b(R.id.layout);
        CircleImageView image = helper.b(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Four equal tiles span the screen's first size entry minus 40dp. For example, 1080 px at
        // density 3 gives (1080 - 120) / 4 = 240 px.
        layoutParams.width = ((ScreenUtils.getScreenSize(b))[0] - DensityUtils.getInstance().dip2px(b, 40.0F)) / 4;
        // Height copies the width, so every tile is square.
        layoutParams.height = layoutParams.width;
        layout.setLayoutParams(layoutParams);

        i_2.b(b)
                .a(url)
                .b(R.mipmap.caise_qq)
                .a(image);
    }
}
