/*
 * Binds one sign-in day per row: background and label images chosen by sign_status, the coin
 * reward, the day number and a click on the background. Drawables are loaded through the Context
 * given to the constructor, and taps on iv_bg go to the base adapter's child click listener.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.SignedBean;

//签到

public class SignInAdapter extends BaseQuickAdapter<SignedBean, BaseViewHolder> {

    /**
     * Kept from the constructor to load drawables in convert.
     */
    private Context context;
    public SignInAdapter(Context context) {
        super(R.layout.signed_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignedBean item) {
        // Statuses "0" to "4" pick the day's images, with "1" and "4" drawn alike; a null status
        // throws NullPointerException and other values change no images. A reused row starts
        // unsigned: the mark hidden and the day label shown.
        helper.getView(R.id.iv_signed).setVisibility(View.GONE);
        helper.getView(R.id.iv_tv).setVisibility(View.VISIBLE);
        if (item.getSign_status().equals("0")){
            helper.getView(R.id.iv_bg).setBackground(context.getResources().getDrawable(R.mipmap.dtwq));
            helper.getView(R.id.iv_tv).setBackground(context.getResources().getDrawable(R.mipmap.dtwq_tv));
        }else if (item.getSign_status().equals("1")){
            //补签
            helper.getView(R.id.iv_bg).setBackground(context.getResources().getDrawable(R.mipmap.buqian));
            helper.getView(R.id.iv_tv).setBackground(context.getResources().getDrawable(R.mipmap.buqian_tv));
        }else if (item.getSign_status().equals("2")){
            //已签
            helper.getView(R.id.iv_signed).setVisibility(View.VISIBLE);
            // Only the signed state hides iv_tv and shows iv_signed.
            helper.getView(R.id.iv_tv).setVisibility(View.GONE);
            helper.getView(R.id.iv_bg).setBackground(context.getResources().getDrawable(R.mipmap.yqd));
        }else if (item.getSign_status().equals("3")){
            helper.getView(R.id.iv_bg).setBackground(context.getResources().getDrawable(R.mipmap.dqd));
            helper.getView(R.id.iv_tv).setBackground(context.getResources().getDrawable(R.mipmap.dqd_tv));
        }else if (item.getSign_status().equals("4")){
            //补签
            helper.getView(R.id.iv_bg).setBackground(context.getResources().getDrawable(R.mipmap.buqian));
            helper.getView(R.id.iv_tv).setBackground(context.getResources().getDrawable(R.mipmap.buqian_tv));
        }
        // With coin "5" and sign_day "3" the row reads "+5" and "第3天"; a null value is
        // concatenated as the text "null".
        helper.setText(R.id.tv_coin,"+"+item.getCoin());
        helper.setText(R.id.tv_tips,"第"+item.getSign_day()+"天");
        // The click is registered for every status, so the listener must tell from the item
        // whether the tap should act.
        helper.addOnClickListener(R.id.iv_bg);
    }
}
