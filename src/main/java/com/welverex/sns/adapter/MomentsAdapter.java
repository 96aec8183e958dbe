/*
 * Binds moment posts: the author avatar, name, id, content, time, like and comment labels, a
 * nested image grid and a nested comment list. Every bind builds a fresh ImageGridAdapter and
 * CommentAdapter. The comment adapter is kept in commentAdapters under the row's layout position,
 * so updateItemComment can later append a comment to that row without a rebind. updateLoveState
 * and incrementCommentNum write into the item bean and then refresh the row, so convert redraws it
 * from the new values. After release the map is null, so no further bind or updateItemComment may
 * run.
 */
package com.welverex.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.activity.PhotoSquareActivity;
import com.welverex.sns.bean.MomentsListBean;
import com.welverex.sns.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomentsAdapter extends BaseQuickAdapter<MomentsListBean.ListBean, BaseViewHolder> {

    /**
     * Maps a layout position to the comment adapter last bound there. A rebind at the same
     * position replaces the entry, and the LinkedHashMap keeps insertion order for iteration.
     */
    private HashMap<Integer, CommentAdapter> commentAdapters = new LinkedHashMap<>();

    public MomentsAdapter() {
        super(R.layout.moments_list_item);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean item) {
        // 当前用户是否是圈子的主人
        Log.e("MomentsAdapter", item.getUid() + ";" + UserPrefs.getInstance().getString("user_uid", ""));
        // The owner check compares the post uid with the user_uid stored in UserPrefs. A null uid
        // on the item throws NullPointerException here.
        if (item.getUid().equals(UserPrefs.getInstance().getString("user_uid", ""))) {
            // 隐藏举报按钮
            helper.getView(R.id.tv_report).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_report).setVisibility(View.VISIBLE);
        }


        // 加载头像
        Glide.with(mContext)
                .load(item.getAvatar())
                .into((ImageView) helper.getView(R.id.iv_head));

        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_id, mContext.getString(R.string.id_text, item.getUid()));
        helper.setText(R.id.tv_content, item.getContent());
        // These child clicks (like, comments, report, avatar) reach the host through the adapter's
        // item child click listener; none of them is handled in this class.
        helper.addOnClickListener(R.id.tv_follow);
        helper.addOnClickListener(R.id.tv_comments);
        TextView tvFollow = helper.getView(R.id.tv_follow);
        helper.addOnClickListener(R.id.tv_report);
        helper.addOnClickListener(R.id.iv_head);
        helper.setText(R.id.tv_time, item.getCreate_at());
        // A count that parses above zero becomes the label; otherwise the word 评论 is shown. For
        // example, "5" shows 5, while "0" or an empty value shows 评论. Non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(item.getComment_num())) {
            if (Integer.parseInt(item.getComment_num()) > 0) {
                helper.setText(R.id.tv_comments, item.getComment_num());
            } else {
                helper.setText(R.id.tv_comments, "评论");
            }
        } else {
            helper.setText(R.id.tv_comments, "评论");
        }
        // is_love "0" means not liked and shows the outline icon with 赞. Any other value shows the
        // filled icon with the like count. A null is_love throws NullPointerException.
        if (item.getIs_love().equals("0")) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.follow_n);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvFollow.setCompoundDrawablePadding(10);
            tvFollow.setText("赞");
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.follow_s);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvFollow.setCompoundDrawablePadding(10);
            tvFollow.setText(item.getLove_count());
        }
        setupImages(helper, item);

        setupComments(helper, item);
    }

    @SuppressLint("LongLogTag")
    private void setupComments(BaseViewHolder helper, MomentsListBean.ListBean item) {
        Log.e("MomentsAapter", item.getComment().toString());
        // The position key must match the position later passed to updateItemComment, or that update
        // finds no adapter.
        int position = helper.getLayoutPosition();
        // A new layout manager and CommentAdapter are created on every bind, so the list always
        // shows this item's current getComment data.
        RecyclerView commentsRv = helper.getView(R.id.comments_rv);
        commentsRv.setLayoutManager(new LinearLayoutManager(mContext));
        CommentAdapter commentAdapter = new CommentAdapter();
        commentAdapters.put(position, commentAdapter);
        commentsRv.setAdapter(commentAdapter);
        commentAdapter.setNewData(item.getComment());
        Log.d("setMommentRecyclerList()", "hashMap.size()= " + commentAdapters.size());
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((MomentsListBean.ListBean.CommentBean) adapter.getData().get(position)).getId();
            }
        });
    }

    /**
     * 更新评论列表--刷新
     */
    @SuppressLint("LongLogTag")
    public void updateItemComment(int position, MomentsListBean.ListBean.CommentBean dataBean) {
        Log.d("setUpdateItemComment()", "hashMap.size()" + commentAdapters.size());
        // Checks every entry for the given key. When no row has been bound at that position, the
        // comment is dropped and nothing is shown.
        for (Map.Entry<Integer, CommentAdapter> entry : commentAdapters.entrySet()) {
            if (entry.getKey() == position) {
                CommentAdapter adapter = entry.getValue();
                adapter.addData(dataBean);
            }
        }
    }

    private void setupImages(BaseViewHolder helper, MomentsListBean.ListBean item) {
        RecyclerView rv = helper.getView(R.id.image_rv);
        // bindToRecyclerView attaches the grid adapter to rv before setAdapter. The grid uses
        // three columns.
        ImageGridAdapter imageAdapter = new ImageGridAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rv.setLayoutManager(gridLayoutManager);
        imageAdapter.bindToRecyclerView(rv);
        rv.setAdapter(imageAdapter);
        imageAdapter.setNewData(item.getImgs());
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener captures item, so the viewer receives the image list of the post
                // that was bound when this listener was created.
                startPhotoSquare(position, item.getImgs());
            }
        });
    }

    /**
     * Copies the URLs into a new ArrayList and passes it as the photo_urls extra, with the tapped
     * index as position. It then starts PhotoSquareActivity from mContext.
     */
    private void startPhotoSquare(int pos, List<String> urls) {
        Intent starter = new Intent(mContext, PhotoSquareActivity.class);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            list.add(urls.get(i));
        }
        starter.putParcelableArrayListExtra("photo_urls", (ArrayList) list);
        starter.putExtra("position", pos);
        mContext.startActivity(starter);
    }


    /**
     * 释放缓存的评论适配器
     */
    public void release() {

        // After this call the map is null, so release must be the last call. A later convert or
        // updateItemComment would throw NullPointerException.
        commentAdapters.clear();
        commentAdapters = null;
    }

    /**
     * 用于取消或点赞后，及时更新列表数据的状态
     * @param momentsAdapter 适配器
     * @param position 当前点击的位置
     * @param isLove 是否点赞，"0" 为未赞
     * @param loveCount 赞数量
     */
    public void updateLoveState(MomentsAdapter momentsAdapter, int position, String isLove, String loveCount) {
        // The bean is changed through the passed adapter's data, but the refresh is posted on this
        // adapter, so callers pass this same instance for the row to redraw. For example, isLove
        // "1" with loveCount "12" redraws the filled icon with 12.
        momentsAdapter.getData().get(position).setIs_love(isLove);
        momentsAdapter.getData().get(position).setLove_count(loveCount);
        notifyItemChanged(position);
    }

    /**
     * 将该位置的评论数加一并刷新
     */
    public void incrementCommentNum(MomentsAdapter momentsAdapter, int position) {
        // The stored count must be numeric; an empty or null value throws NumberFormatException.
        // For example, "0" becomes "1", and the row then shows 1 instead of 评论.
        int currentCommentNum = Integer.parseInt(momentsAdapter.getData().get(position).getComment_num());
        int newCommentNum = currentCommentNum + 1;

        // 更新对象中的评论数
        momentsAdapter.getData().get(position).setComment_num("" + newCommentNum);

        // 通知适配器更新特定项的数据
        notifyItemChanged(position);
    }
}
