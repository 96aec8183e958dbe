/*
 * Grid adapter for recharge packages. Each cell shows an optional two-character tag badge, the
 * coin count, optional bonus lines for all users and for VIP users, and the price after "¥".
 * Selection state lives in each bean's isChecked flag and the adapter only reads it. Callers
 * therefore toggle the beans and notify the adapter to restyle the cells. Every visibility and
 * style is set on each bind, so recycled cells never keep another package's look.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welverex.sns.R;
import com.welverex.sns.bean.ChargePackageBean;
import com.welverex.sns.view.LeanTextView;

import java.util.List;

public class ChargePackageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ChargePackageBean.ListBean> packages;

    public ChargePackageAdapter(Context context, List<ChargePackageBean.ListBean> packages) {
        this.context = context;
        this.packages = packages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        if (packages == null) {
            return 0;
        } else {
            return packages.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargePackageHolder holder;
        // Each cell is inflated once and its seven views are cached in the holder tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.charge_package_grid_item, null);
            holder = new ChargePackageHolder();
            holder.bgLayout = convertView.findViewById(R.id.bg_layout);
            holder.flagTv = convertView.findViewById(R.id.flag_tv);
            holder.flagImg = convertView.findViewById(R.id.flag_img);
            holder.goldNumTv = convertView.findViewById(R.id.gold_num_tv);
            holder.sendGoldNumTv = convertView.findViewById(R.id.send_gold_num_tv);
            holder.vipSendGoldNumTv = convertView.findViewById(R.id.vip_send_gold_num_tv);
            holder.sumTv = convertView.findViewById(R.id.sum_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChargePackageHolder) convertView.getTag();
        }
        ChargePackageBean.ListBean bean = packages.get(position);
        // The badge shows the first two characters of the tag. Example: tag "HOT" gives "HO". A
        // tag of one character, such as "X", or an empty tag gives "" and hides both the badge
        // text and the image.
        String flag = "";
        if (!TextUtils.isEmpty(bean.getTag()) && bean.getTag().length() >= 2) {
            flag = bean.getTag().substring(0, 2);
        }
        if (flag.isEmpty()) {
            holder.flagTv.setVisibility(View.GONE);
            holder.flagImg.setVisibility(View.GONE);
        } else {
            holder.flagTv.setVisibility(View.VISIBLE);
            holder.flagImg.setVisibility(View.VISIBLE);
            holder.flagTv.setText(flag);
        }
        holder.goldNumTv.setText(bean.getCoin());
        // Each bonus line is either filled and shown or hidden. Both branches are needed because a
        // recycled cell may still show a previous package's text.
        if (!TextUtils.isEmpty(bean.getDesc())) {
            holder.sendGoldNumTv.setText(bean.getDesc());
            holder.sendGoldNumTv.setVisibility(View.VISIBLE);
        } else {
            holder.sendGoldNumTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getVip_desc())) {
            holder.vipSendGoldNumTv.setText(bean.getVip_desc());
            holder.vipSendGoldNumTv.setVisibility(View.VISIBLE);
        } else {
            holder.vipSendGoldNumTv.setVisibility(View.GONE);
        }

        // The price is the money value after a yuan sign, so money "30" shows "¥30".
        holder.sumTv.setText("¥" + bean.getMoney());

        // A checked package gets the selected background and the cFF4636 colour for its price.
        // Every other package gets the plain background and grey #A4A4A4.
        if (bean.isChecked()) {
            holder.bgLayout.setBackgroundResource(R.mipmap.charge_package_grid_item_bg_select);
            holder.sumTv.setTextColor(ContextCompat.getColor(context, R.color.cFF4636));
        }else {
            holder.bgLayout.setBackgroundResource(R.mipmap.charge_package_grid_item_bg);
            holder.sumTv.setTextColor(Color.parseColor("#A4A4A4"));
        }
        return convertView;
    }

    class ChargePackageHolder {
        RelativeLayout bgLayout;
        LeanTextView flagTv;
        ImageView flagImg;
        TextView goldNumTv;
        TextView sendGoldNumTv;
        TextView vipSendGoldNumTv;
        TextView sumTv;
    }
}
