/*
 * Binds VIP package rows: the title, the price formatted by str_rmb, and an original price shown
 * struck through when one is given. The selected and expanded flags are set from outside through
 * their setters.
 */
package com.welverex.sns.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.VIPPackageBean;

public class VipPackageAdapter extends BaseQuickAdapter<VIPPackageBean.ListBean, BaseViewHolder> {

    private boolean selected;
    private boolean expanded;
    private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF4636"));

    public VipPackageAdapter() {
        super(R.layout.item_vip_cardview);
    }

    @Override
    protected void convert(BaseViewHolder helper, VIPPackageBean.ListBean item) {
        helper.setText(R.id.tv_vip_name, item.getTitle());
        helper.setText(R.id.tv_vip_money, mContext.getString(R.string.str_rmb, item.getMoney()));

        TextView tv_vip_old_money = helper.getView(R.id.tv_vip_old_money);
        String original_price = item.getOriginal_price();
        "1".equals(item.getType());//结果未使用

        // A null, empty or "0" original price hides the old price; otherwise, for "98", the view
        // shows str_rmb formatted with "98" and struck through.
        if (TextUtils.isEmpty(original_price) || "0".equals(original_price)) {
            tv_vip_old_money.setVisibility(View.GONE);
        } else {
            tv_vip_old_money.setText(mContext.getString(R.string.str_rmb, original_price));
            // setFlags replaces the whole flag set with strike-through alone, which clears
            // anti-aliasing, so the next line turns it back on.
            tv_vip_old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_vip_old_money.getPaint().setAntiAlias(true);//抗锯齿
            // Set visible explicitly because a recycled row may have been hidden by an item
            // without an original price.
            tv_vip_old_money.setVisibility(View.VISIBLE);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
