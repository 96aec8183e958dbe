/*
 * Binds each BigPicBean to a big_pic_item row by loading its URL into the iv ImageView with Glide.
 * BaseQuickAdapter handles creating and recycling the holders.
 */
package com.welverex.sns.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.BigPicBean;

public class BigPicAdapter extends BaseQuickAdapter<BigPicBean, BaseViewHolder> {
    public BigPicAdapter() {
        super(R.layout.big_pic_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, BigPicBean item) {
        Glide.with(mContext)
                .load(item.getUrl())
                .into((ImageView) helper.getView(R.id.iv));
    }
}
