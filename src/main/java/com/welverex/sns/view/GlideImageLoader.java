package com.welverex.sns.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welverex.sns.bean.BannerBean;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a banner page's picture with Glide. The banner hands in a BannerBean, whose image is shown,
 * or a plain URL.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = path instanceof BannerBean ? ((BannerBean) path).getImage() : String.valueOf(path);
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
