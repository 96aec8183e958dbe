/*
 * Grid adapter for picking up to three pictures. Each chosen picture is shown with a delete
 * button, and while fewer than three are chosen a trailing cell shows an add button. Holder clicks
 * report the row position or an add request to the listener. The listener is expected to change
 * the shared pics list and then notify the adapter, because the adapter holds the list by
 * reference.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;

import java.util.List;

public class PicAddAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The limit on how many picture cells are shown.
     */
    private int maxCount = 3;
    private List<String> pics;
    private OnPicActionListener listener;

    public PicAddAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
        inflater = LayoutInflater.from(context);
    }

    public void setOnPicActionListener(OnPicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Below the limit, one extra cell is added for the add button. At or above it the count is
        // fixed at maxCount, and a null list gives nothing. Examples: 2 pictures give 3 cells with
        // the last one adding, 3 pictures give 3 cells with no add cell, and 5 pictures still give
        // 3.
        if (pics != null && pics.size() < maxCount) {
            return pics.size() + 1;
        } else if (pics != null && pics.size() >= maxCount) {
            return maxCount;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pic_add_rv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled holders move between rows, so the position used by the delete click is
        // refreshed on every bind.
        holder.setPosition(position);

        // Only when the count is larger than the list is there an add cell, and it is always the
        // last position. Every other cell loads its picture with Glide.
        if (getCount() > pics.size() && position == getCount() - 1) {
            holder.imgAdd.setVisibility(View.VISIBLE);
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgPic.setVisibility(View.GONE);
        } else {
            holder.imgAdd.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgPic.setVisibility(View.VISIBLE);
            Glide.with(context).load(pics.get(position)).into(holder.imgPic);
        }
        return convertView;
    }

    class ViewHolder {
        private int position;
        @BindView(R.id.pic_img)
        ImageView imgPic;
        @BindView(R.id.delete_img)
        ImageView imgDelete;
        @BindView(R.id.add_img)
        ImageView imgAdd;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.delete_img)
        public void delete() {
            if (listener != null) {
                listener.onDelete(position);
            }
        }

        @OnClick(R.id.add_img)
        public void add() {
            if (listener != null) {
                listener.onAdd();
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public interface OnPicActionListener {
        void onAdd();

        void onDelete(int position);
    }
}
