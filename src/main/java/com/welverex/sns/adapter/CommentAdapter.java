/*
 * Binds one comment of a moment to a comment_item row: the nickname goes into tv_name, and the
 * content, formatted through the comment_item_text string resource, goes into tv_content.
 */
package com.welverex.sns.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.MomentsListBean;

public class CommentAdapter extends BaseQuickAdapter<MomentsListBean.ListBean.CommentBean, BaseViewHolder> {
    public CommentAdapter() {
        super(R.layout.comment_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean.CommentBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_content, mContext.getString(R.string.comment_item_text, item.getContent()));
    }
}
