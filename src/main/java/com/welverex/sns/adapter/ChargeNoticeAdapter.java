/*
 * ListView adapter for charge notices. Each row shows the user's nickname, a description, and an
 * action label that has one text for type "vip" and another for any other type. The list is held
 * by reference, so callers change it and then notify the adapter.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.bean.ChargeNoticeBean;

import java.util.List;

public class ChargeNoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChargeNoticeBean.ListBean> notices;

    public ChargeNoticeAdapter(Context context, List<ChargeNoticeBean.ListBean> notices) {
        inflater = LayoutInflater.from(context);
        this.notices = notices;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view asks for no items.
        if (notices == null) return 0;
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeNoticeHolder holder;
        // Inflates a row only when there is nothing to recycle, and caches its views in a holder
        // stored as the tag. Recycled rows fetch the holder back instead of searching the views
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.charge_notice_item, null);
            holder = new ChargeNoticeHolder();
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.typeTv = convertView.findViewById(R.id.type_tv);
            holder.contentTv = convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChargeNoticeHolder) convertView.getTag();
        }
        ChargeNoticeBean.ListBean bean = notices.get(position);
        holder.nameTv.setText(bean.getNickname());
        holder.contentTv.setText(bean.getDesc());
        // The literal is compared first, so a null type falls through to the second label.
        if ("vip".equals(bean.getType())) {
            holder.typeTv.setText("开通");
        }else {
            holder.typeTv.setText("充值");
        }
        return convertView;
    }

    class ChargeNoticeHolder {
        TextView nameTv;
        TextView typeTv;
        TextView contentTv;
    }
}
