/*
 * Lifecycle drives every load: the EventBus subscription spans onCreate to onDestroy, createView
 * finds the views, initViews attaches the adapter and initListeners wires clicks. refresh issues
 * two separate HttpClient posts, one for the conversation list and one for the unread counts;
 * their callbacks run on the main thread and write straight to the adapter and the badge. Each
 * reply is parsed with Gson into a typed wrapper and applied only when its code is "0", otherwise
 * ignored.
 */
package com.welverex.sns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.activity.CustomeChatActivity;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.adapter.FriendGreetAdapter;
import com.welverex.sns.base.BaseFragment;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.FriendGreetBean;
import com.welverex.sns.bean.UnReadMsgCount;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Message tab: the customer-service entry with its unread count, then one row per
 * conversation. A row opens MineChatActivity with that user; the customer-service entry opens
 * CustomeChatActivity. Both are reloaded when the tab shows and whenever an UnReadMsgUpdateEvent is
 * posted (a message arrived or was read).
 */
public class MessageListFragment extends BaseFragment {
    private View rootView;
    private TextView tvCustomServiceCount;
    private RecyclerView chatListRv;
    private FriendGreetAdapter chatAdapter;
    /**
     * True when the fragment is a tab of MainActivity.
     */
    private boolean fromMain;

    public void setFromMain(boolean fromMain) {
        this.fromMain = fromMain;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a second registration from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_message_list, null);
        tvCustomServiceCount = rootView.findViewById(R.id.custom_service_count_tv);
        chatListRv = rootView.findViewById(R.id.chat_list_rv);
        return rootView;
    }

    @Override
    protected void initViews() {
        // Starts empty; rows appear only after loadChatList's first successful reply.
        chatAdapter = new FriendGreetAdapter(new ArrayList<FriendGreetBean>(), getActivity());
        chatListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        chatListRv.setAdapter(chatAdapter);
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.custom_service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CustomeChatActivity.class));
            }
        });
        // Depends on chatAdapter from initViews; running this before initViews would hit a null
        // adapter.
        chatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem maps the clicked position back to its row in the adapter's current list.
                FriendGreetBean item = chatAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), MineChatActivity.class);
                intent.putExtra("toUid", item.getUid());
                intent.putExtra("to_nickname", item.getNickname());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden through a FragmentTransaction still gets onResume, so the check keeps
        // a hidden tab from loading; onHiddenChanged below covers it becoming visible.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * MAIN delivery moves posts from any thread onto the UI thread, and each event reloads both
     * parts even while the tab is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgCount(UnReadMsgUpdateEvent event) {
        refresh();
    }

    private void refresh() {
        // The two requests run independently and their callbacks may arrive in either order;
        // neither depends on the other.
        loadChatList();
        loadUnreadCount();
    }

    private void loadChatList() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // FriendGreetBean rows instead of plain maps.
                    Type type = new TypeToken<BaseListBean<FriendGreetBean>>() {
                    }.getType();
                    BaseListBean<FriendGreetBean> result = new Gson().fromJson((String) data, type);
                    // Any other code leaves the current rows untouched; a malformed body throws
                    // inside the try and is only logged.
                    if ("0".equals(result.getCode())) {
                        // setNewData replaces the whole list rather than appending, so each
                        // refresh shows exactly the latest server list.
                        chatAdapter.setNewData(result.getData().getList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "post", new HashMap<String, String>(), "api/Room.Message/getChatList");
    }

    /**
     * Shows the customer-service unread count; the conversation rows carry their own counts.
     */
    private void loadUnreadCount() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                try {
                    Type type = new TypeToken<BaseBean<UnReadMsgCount>>() {
                    }.getType();
                    BaseBean<UnReadMsgCount> result = new Gson().fromJson((String) data, type);
                    if ("0".equals(result.getCode())) {
                        // parseInt throws on a null or non-numeric count, which the catch below
                        // logs, leaving the badge as it was.
                        int count = Integer.parseInt(result.getData().getCustom_service_msg_count());
                        // Caps the label at two digits: 7 shows "7", 150 shows "99+"; a count of 0
                        // hides the badge on the next line.
                        tvCustomServiceCount.setText(count > 99 ? "99+" : String.valueOf(count));
                        tvCustomServiceCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "post", new HashMap<String, String>(), "api/System.Msg/msg_count");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus no longer holds this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
