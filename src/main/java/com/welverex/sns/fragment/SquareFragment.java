/*
 * Shows a paged feed of moments in a pull-to-refresh list and lets the user like, comment on,
 * report or message each poster. requestList posts the paging parameters from buildParams to the
 * moments list endpoint and either replaces or appends the adapter rows. refresh and loadMore set
 * the isRefresh, loadType and lastRequestId fields that requestList reads, and finishRefresh
 * closes whichever indicator loadType names. Like and unlike calls update one row in place by
 * position. EventBus events from the comment flow either reload the list or patch the row stored
 * in clickedPosition.
 */
package com.welverex.sns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.activity.EditActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.adapter.MomentsAdapter;
import com.welverex.sns.base.BaseFragment;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.CountBean;
import com.welverex.sns.bean.MomentsListBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.popup.CustomEditTextBottomPopup;
import com.welverex.sns.popup.ExReportPopup;
import com.welverex.sns.utils.LoginChecker;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareFragment extends BaseFragment {

    @BindView(R.id.moments_rv)
    RecyclerView momentsRv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_fabu)
    ImageView ivFabu;
    private View rootView;

    /**
     * Cursor for the next page: the _request_id of the last row received, reset to "0" on refresh
     * so the server starts again from the top.
     */
    private String lastRequestId = "0";
    /**
     * Rows asked for per page, sent as _rows.
     */
    private String pageSize = "20";
    private MomentsAdapter momentsAdapter;
    /**
     * Read by requestList and buildParams when a request is built: true asks for the first page
     * and replaces the rows, false continues from lastRequestId and appends.
     */
    private boolean isRefresh;

    // 1 = refreshing, 2 = loading more
    int loadType = 0;

    private List<MomentsListBean.ListBean> moments = new CopyOnWriteArrayList<>();
    /**
     * Inflated in initEmptyView and attached by updateEmptyView whenever the adapter holds no
     * rows.
     */
    private View emptyView;
    /**
     * Row whose comment popup was opened last; setUpdateItem patches this row when the
     * posted-comment event arrives.
     */
    private int clickedPosition;

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.square_fragment, null);
        // ButterKnife.bind fills the three @BindView fields from this layout, so it has to run
        // before initViews touches them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initEmptyView() {
        super.initEmptyView();
        emptyView = getLayoutInflater().inflate(R.layout.square_empty_layout, null);
    }

    @Override
    protected void initViews() {
        momentsAdapter = new MomentsAdapter();
        // Starts with no rows; the first page arrives through requestList below.
        momentsAdapter.setNewData(null);
        momentsAdapter.bindToRecyclerView(momentsRv);
        momentsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        momentsRv.setAdapter(momentsAdapter);
        // This first load runs with loadType still 0, so finishRefresh closes no indicator for it.
        isRefresh = true;
        requestList();
        // 关闭RecyclerView的默认刷新动画
        ((SimpleItemAnimator) momentsRv.getItemAnimator()).setSupportsChangeAnimations(false);
        momentsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's current data at the clicked position, so it
                // reflects any earlier replace or append.
                MomentsListBean.ListBean listBean = (MomentsListBean.ListBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_follow:
                        // is_love "0" means not yet liked, so a tap likes; any other value
                        // unlikes.
                        if (listBean.getIs_love().equals("0")) {
                            love(listBean.getId(), position);
                        } else {
                            cancelLove(listBean.getId(), position);
                        }
                        break;
                    case R.id.tv_comments:
                        new com.lxj.xpopup.XPopup.Builder(getContext())
                                .enableDrag(true)
                                .dismissOnTouchOutside(false)
                                .asCustom(new CustomEditTextBottomPopup(getContext(), listBean))
                                .show();
                        // Remembered so that the comment event handled by setUpdateItem updates
                        // this same row.
                        clickedPosition = position;
                        break;
                    case R.id.tv_report:
                        new com.lxj.xpopup.XPopup.Builder(getContext())
                                .enableDrag(true)
                                .dismissOnTouchOutside(false)
                                .asCustom(new ExReportPopup(getContext(), 2, listBean.getUid()))
                                .show();
                        break;
                    case R.id.iv_head:
                        String uid = listBean.getUid();
                        String nick_name = listBean.getNickname();
                        String fromUid = UserPrefs.getInstance().getString("user_uid", "0");
                        // The stored user_uid (default "0") is compared with the poster's uid;
                        // only another user's avatar opens the chat screen, with that uid and
                        // nickname passed as extras.
                        if (uid.equals(fromUid)){
                            ToastUtils.show(getActivity(), "亲，不能和自己聊天");
                        } else {
                            Intent chatIntent = new Intent(getActivity(), MineChatActivity.class);
                            chatIntent.putExtra("toUid", uid);
                            chatIntent.putExtra("to_nickname", nick_name);
                            startActivity(chatIntent);
                        }
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        ivFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChecker.isLoggedIn()) {
                    startActivity(new Intent(getContext(), EditActivity.class));
                }
            }
        });

    }

    /**
     * Posts moments_id to the unlike endpoint; on code "0" the row at position gets is_love "0"
     * and the love count the server returns. Both callbacks also run updateEmptyView and
     * finishRefresh, which closes whichever indicator loadType currently names.
     */
    private void cancelLove(String momentsId, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", momentsId);

        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object object) {
                updateEmptyView();
                finishRefresh();
            }

            @Override
            public void onSuccess(Object object) {
                updateEmptyView();
                finishRefresh();
                Gson gson = new Gson();
                Type momentsType = new TypeToken<BaseBean<CountBean>>(){}.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) object, momentsType);
                if (baseBean.getCode().equals("0")) {
                    CountBean data = baseBean.getData();
                    momentsAdapter.updateLoveState(momentsAdapter, position, "0", data.getLove_count());
                }
            }
        }, "post", params, "api/Third.Moments/cancellove");
    }

    /**
     * Mirrors cancelLove against the like endpoint, setting is_love to "1" on success.
     */
    private void love(String momentsId, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", momentsId);

        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object object) {
                updateEmptyView();
                finishRefresh();
            }

            @Override
            public void onSuccess(Object object) {
                updateEmptyView();
                finishRefresh();
                Gson gson = new Gson();
                Type momentsType = new TypeToken<BaseBean<CountBean>>(){}.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) object, momentsType);
                if (baseBean.getCode().equals("0")) {
                    CountBean data = baseBean.getData();
                    momentsAdapter.updateLoveState(momentsAdapter, position, "1", data.getLove_count());
                }
            }
        }, "post", params, "api/Third.Moments/love");
    }

    private void loadMore() {
        // lastRequestId is kept, so buildParams asks for the page after the last row already
        // shown.
        isRefresh = false;
        loadType = 2;
        requestList();
    }

    private void refresh() {
        loadType = 1;
        // Resetting the cursor and marking a replace makes the list start again from the first
        // page.
        lastRequestId = "0";
        isRefresh = true;
        requestList();
    }

    private void finishRefresh() {
        // The pull-down header closes after a 1000 ms delay, load-more closes at once, and with
        // loadType 0 nothing is closed.
        if (1 == loadType) {
            refreshLayout.finishRefresh(1000);
        } else if (2 == loadType) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Posts buildParams to the list endpoint and parses the reply as BaseBean<MomentsListBean>;
     * rows and cursor change only when code is "0".
     */
    private void requestList() {
        // Whether this page replaces the rows is fixed when it is asked for; a load-more started
        // meanwhile does not turn a pending reload into an append.
        final boolean replace = isRefresh;
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object object) {
                updateEmptyView();
                finishRefresh();
            }

            @Override
            public void onSuccess(Object object) {
                updateEmptyView();
                finishRefresh();
                Gson gson = new Gson();
                Type momentsType = new TypeToken<BaseBean<MomentsListBean>>(){}.getType();
                BaseBean<MomentsListBean> baseBean = gson.fromJson((String) object, momentsType);
                if (baseBean.getCode().equals("0")) {
                    MomentsListBean data = (MomentsListBean) baseBean.getData();
                    List<MomentsListBean.ListBean> list = data.getList();
                    if (replace) {
                        momentsAdapter.setNewData(list);
                    } else {
                        momentsAdapter.addData((Collection) list);
                    }
                    // The tip follows the rows just set, not the ones they replaced.
                    updateEmptyView();

                    // The cursor moves to the _request_id of the last row in the page; a page of
                    // 20 rows sets it from index 19. An empty or null page leaves the cursor
                    // unchanged.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                lastRequestId = list.get(i).get_request_id();
                            }
                        }
                    }
                }
            }
        }, "post", buildParams(), "api/Third.Moments/listMoments");
    }

    private void updateEmptyView() {
        // Uses the adapter's row count at call time: zero rows attach the empty view with the
        // "暂无数据" tip, any rows hide it.
        if (momentsAdapter != null && momentsAdapter.getData().size() == 0) {
            if (momentsAdapter != null) {
                momentsAdapter.setEmptyView(emptyView);
                TextView mTips = emptyView.findViewById(R.id.tv_tips);
                mTips.setText("暂无数据");
                mTips.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (momentsAdapter != null)
                emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: after loadMore following a page whose last row had _request_id "57", the map is
     * {_request_id=57, _rows=20}; after refresh it is {_request_id=0, _rows=20}.
     */
    private HashMap<String, String> buildParams() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (isRefresh) {
            hashMap.put("_request_id", "0");
        } else {
            hashMap.put("_request_id", lastRequestId);
        }
        hashMap.put("_rows", pageSize);

        return hashMap;
    }

    /**
     * Runs on the main thread for any String event; only "event_list_comments" reloads the first
     * page, and loadType is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String comments_success) {
        if (!TextUtils.isEmpty(comments_success)) {
            if (comments_success.equals("event_list_comments")) {
                isRefresh = true;
                requestList();
            }
        }
    }

    /**
     * Adds the posted comment to the row at clickedPosition and bumps its comment count; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateItem(MomentsListBean.ListBean.CommentBean commentBean) {
        if (commentBean != null) {
            momentsAdapter.updateItemComment(clickedPosition, commentBean);
            momentsAdapter.incrementCommentNum(momentsAdapter, clickedPosition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a repeated onCreate on the same instance from registering
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        moments.clear();
        // Unregistered here so that events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (momentsAdapter != null)
            momentsAdapter.release();
    }

}
