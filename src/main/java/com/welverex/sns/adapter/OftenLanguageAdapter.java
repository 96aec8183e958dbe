/*
 * Shows one phrase per row and marks selected rows with a check icon and a light gray background;
 * unselected rows get a white background. Selection is read from each bean's isSelected, so a
 * change to it shows only after the adapter is notified.
 */
package com.welverex.sns.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.OftenLanguageBean;

import java.util.List;

public class OftenLanguageAdapter extends BaseQuickAdapter<OftenLanguageBean, BaseViewHolder> {
    private Activity activity;

    public OftenLanguageAdapter(@Nullable List<OftenLanguageBean> data, Activity activity) {
        super(R.layout.often_language_rv_item, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OftenLanguageBean item) {
        helper.setText(R.id.content, item.getContent());
        View iv_selected = helper.getView(R.id.iv_selected);
        // The icon and the background are both set on every bind, so a recycled row never keeps
        // the previous row's selection look.
        iv_selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        View rl_id = helper.getView(R.id.rl_bj);
        rl_id.setBackgroundColor(item.isSelected() ?
                activity.getResources().getColor(R.color.color_FFEFEFEF) : activity.getResources().getColor(R.color.color_ffffff));
    }
}
