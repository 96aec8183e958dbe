/*
 * Feeds an endlessly scrolling notice strip. It reports Integer.MAX_VALUE rows and maps each
 * position back onto the notice list by remainder, so the notices repeat in order. Each row shows
 * a notice's content, and a tap opens WebViewActivity when the notice is a link. The list is held
 * by reference, so changes the caller makes to it appear on the next bind.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.bean.NoticeBean;
import com.welverex.sns.common.CommonParams;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {
    private final List<NoticeBean.ItemBean> items;
    private final Context context;

    // 初始化时传入公告数据列表
    public NoticeAdapter(Context context, List<NoticeBean.ItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建并返回 ViewHolder
        return createNoticeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 绑定数据到 ViewHolder
        bindItem((NoticeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // 返回无限大的值，实现循环滚动
        return Integer.MAX_VALUE;
    }

    // 创建 ViewHolder，用于显示公告项
    public NoticeViewHolder createNoticeViewHolder(ViewGroup parent, int viewType) {
        // 加载并返回 ViewHolder
        View view = LayoutInflater.from(context).inflate(R.layout.item_auto_poll, null);
        return new NoticeViewHolder(view);
    }

    // 绑定数据到 ViewHolder
    public void bindItem(NoticeViewHolder holder, final int position) {
        // 如果 items 不为空，则设置公告内容
        if (!items.isEmpty()) {
            // Positions wrap by remainder: with 3 notices, position 7 shows index 7 % 3 = 1. The
            // emptiness check above also prevents a division by zero in this remainder.
            String content = items.get(position % items.size()).getContent();
            holder.contentView.setText(content);

            // 设置点击监听器
            holder.contentView.setClickable(true);
            // The click looks the item up again by the same remainder, so it reads the list as it
            // is at click time. Only banner_type "1" with a non-empty url opens a page; the url
            // gets "?" plus CommonParams.getQueryString appended and is passed as the url extra.
            holder.contentView.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前 item 的数据
                    NoticeBean.ItemBean currentItem = items.get(position % items.size());
                    // 判断是否为网页链接
                    if ("1".equals(currentItem.getBanner_type()) && !TextUtils.isEmpty(currentItem.getUrl())) {
                        // 拼接查询参数
                        String urlWithSignature = currentItem.getUrl() + "?" + CommonParams.getQueryString();
                        // 启动 WebView 页面
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", urlWithSignature);
                        context.startActivity(intent);
                    }
                }

            });
        }
    }

    // 公告项的 ViewHolder 类
    class NoticeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once from tv_content when the holder is created, then reused across binds.
         */
        TextView contentView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            // 初始化 TextView
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
