/*
 * Fills a gold coin package card with the coin count, the price formatted through gold_money, and
 * the original price formatted through price. A strikethrough span covers the whole original-price
 * string. Any exception while binding is caught and printed, so that card may be left partly
 * filled while the list carries on.
 */
package com.welverex.sns.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.ChargePackageBean;

public class GoldCardAdapter extends BaseQuickAdapter<ChargePackageBean.ListBean, BaseViewHolder> {
    public GoldCardAdapter() {
        super(R.layout.item_gold_cardview);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargePackageBean.ListBean item) {
        try {
            helper.setText(R.id.tv_gold, item.getCoin());
            helper.setText(R.id.tv_money, mContext.getString(R.string.gold_money, item.getMoney()));
            String tv_old_money = mContext.getString(R.string.price, item.getOriginal_price());
            SpannableString ss = new SpannableString(tv_old_money);
            ss.setSpan(new StrikethroughSpan(), 0, tv_old_money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_old_money, ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
