/*
 * Runs a one-to-one chat screen with a single peer (toUid). It pages older history in over HTTP,
 * appends live messages that arrive as EventBus socket events, and sends text, image,
 * private-image, burn-image, voice and greeting messages, uploading media through ossUploader
 * before calling a send endpoint. Sent messages are not inserted locally: chatMessages grows only
 * when chatMessage maps a socket event from this user or the peer, or when appendChatMessages
 * prepends a history page, and rows get an adapter item type from message type, sender and
 * userType. Shared state links the paths: lastRequestId is the paging cursor, chatMessage sets
 * isSelfMessage before the add methods read it, and voicePath is written by both the recorder and
 * playback. When gender is not "1", getContactStatus and a greeting popup decide whether history
 * loads and whether input is locked.
 */
package com.welverex.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.adapter.FriendChatAdapter;
import com.welverex.sns.adapter.FriendChatBottomAdapter;
import com.welverex.sns.adapter.OftenLanguageAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.AnchorChatStatusBean;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.BurnAfterReadBean;
import com.welverex.sns.bean.ChargePackageBean;
import com.welverex.sns.bean.FriendChatBottomRvItemBean;
import com.welverex.sns.bean.GiftBean;
import com.welverex.sns.bean.GiftSocketBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.bean.MyVideoItemBean;
import com.welverex.sns.bean.NoticeBean;
import com.welverex.sns.bean.OftenLanguageBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.bean.UserBaseBean;
import com.welverex.sns.bean.UserInfoBean;
import com.welverex.sns.bean.VideoGuideBean;
import com.welverex.sns.bean.socket_bean.PictureBurnSocketBean;
import com.welverex.sns.bean.socket_bean.ShowMsgCoinTipsBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.gallery.GalleryHolder;
import com.welverex.sns.media.AudioPlayer;
import com.welverex.sns.media.AudioRecorder;
import com.welverex.sns.media.RecordPopup;
import com.welverex.sns.media.TimeFormatter;
import com.welverex.sns.popup.ExReportPopup;
import com.welverex.sns.refoctbean.ImageBean;
import com.welverex.sns.refoctbean.VideoBean;
import com.welverex.sns.refoctbean.VoiceBean;
import com.welverex.sns.refoctbean.VoiceChatBean;
import com.welverex.sns.socket.SocketManager;
import com.welverex.sns.upload.UploadCallback;
import com.welverex.sns.utils.CacheFileUtils;
import com.welverex.sns.utils.AppStateUtils;
import com.welverex.sns.utils.CustomChatCache;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.GiftListLoader;
import com.welverex.sns.utils.InviteShareLauncher;
import com.welverex.sns.utils.KeyboardHeightObserver;
import com.welverex.sns.utils.MessageHandler;
import com.welverex.sns.utils.OssUploader;
import com.welverex.sns.utils.PermissionHelper;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.utils.StatusBarUtils;
import com.welverex.sns.utils.TimeUtil;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.ChargeDialog;
import com.welverex.sns.view.ConfirmDialog;
import com.welverex.sns.view.GiftItemView;
import com.welverex.sns.view.GiftSurfaceView;
import com.welverex.sns.view.NoticeViewFlipperLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the input bar buttons, the touch listener for hold-to-talk
 * recording, and the MessageCallback that receives delayed messages from messageHandler.
 */
public class MineChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MessageHandler.MessageCallback {

    /**
     * Shared Gson instance. The socket, list and item-click paths use it to turn untyped
     * MessageInfo and MessageSocketBean objects into JSON and back into typed generic forms;
     * several request callbacks create their own instance instead.
     */
    Gson gson = new Gson();
    @BindView(R.id.friend_chat_rv)
    RecyclerView friendChatRv;
    @BindView(R.id.friend_chat_bottom_rv)
    RecyclerView friendChatBottomRv;
    @BindView(R.id.et_input_content)
    EditText etInputContent;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.gift_img)
    GiftSurfaceView imgGift;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.rl_middle)
    RelativeLayout rlMiddle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.message_coin_tips_layout)
    RelativeLayout messageCoinTipsLayout;
    @BindView(R.id.anchor_type_tv)
    TextView tvAnchorType;
    @BindView(R.id.vip_flag_img)
    ImageView imgVipFlag;
    @BindView(R.id.iv_gift_)
    ImageView ivGift_;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.gift_item)
    GiftItemView giftItemView;
    @BindView(R.id.tv_send_voice)
    TextView tvSendVoice;
    @BindView(R.id.cancel_show_tip_tv)
    TextView tvCancelShowTips;
    @BindView(R.id.normal_msg_coin_tv)
    TextView tvMsgNormalCoin;
    @BindView(R.id.vip_msg_coin_tv)
    TextView tvMsgVipCoin;
    @BindView(R.id.view_fillper_layout)
    NoticeViewFlipperLayout viewFlipperLayout;
    /**
     * Loads the gift list for toUid in initData. addGiftMessage searches this list for the
     * animation file of a received gift, and a gift whose id has no matching entry plays no
     * animation.
     */
    public GiftListLoader giftManager;
    PopupOftenUseLanguage oftenLanguageHolder;
    FriendChatAdapter chatAdapter;
    RelativeLayout recordPopupLayout;
    /**
     * Backing list shared with FriendChatAdapter. History pages are inserted at index 0 and live
     * messages are appended at the end, so index 0 is the oldest row shown and adapter positions
     * index straight into this list.
     */
    List<MyCustomeChatBean> chatMessages = new ArrayList<>();
    /**
     * Paging cursor that loadMessages sends as _request_id. It starts empty and becomes the first,
     * oldest row of each loaded page, or a live message's id while nothing has set it yet.
     */
    private String lastRequestId = "";
    private String pageRows = "20";
    /**
     * Stays 0 until the first pull-to-refresh and is 1 from then on. appendChatMessages uses it to
     * pick the scroll target, and finishRefreshing uses it to decide whether to end the refresh
     * animation.
     */
    int pageIndex = 0;
    List<OftenLanguageBean> oftenLanguages = new ArrayList<>();
    /**
     * Holds the open peer's uid from readIntentExtras until onDestroy. Because it is static, there
     * is one value for every instance of this screen.
     */
    public static String currentChatUid;
    String toUid = "";
    String selfUid;
    String selfAvatar = "";
    String toNickname;
    /**
     * Read from UserPrefs in initView, with "1" as the default. "1" loads history at once and uses
     * the album menu. Any other value goes through the contact-status check and uses the menu
     * whose gallery item asks for storage permission.
     */
    String gender = "1";
    /**
     * Read from UserPrefs in initView, with "1" as the default. "2" selects separate item types
     * for text, voice and call rows, turns on diamond handling for this user's messages and always
     * allows opening private images. "1" refreshes the charge package on every resume.
     */
    private String userType;
    /**
     * Set while getContactStatus reports "0" or "2". updateInputState then locks the input bar,
     * and the next message from the peer clears the flag and unlocks it.
     */
    boolean isWaitingForRelay = false;

    boolean isResumed = false;

    private boolean showMsgCoinTips;
    /**
     * loadChargePackageAndShow opens a ChargeDialog only while this is true and no dialog exists
     * yet, then resets it to false.
     */
    private boolean pendingChargeDialog;
    private ChargePackageBean chargePackage;
    private ChargeDialog chargeDialog;

    /**
     * Last diamond value seen. A history row sets it from any non-empty value. A live message sets
     * it only when the message comes from this user, userType is "2" and the value is positive.
     */
    private String diamond;
    private int unreadCount;
    private boolean isStartByPush;

    /**
     * Sends delayed messages back to handleMessage through MessageCallback. chatMessage posts what
     * = 1 here to hide the gift tip again.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    TextView recordingTipText;
    TextView recordingTimeText;
    /**
     * chatMessage sets this for each event before it dispatches. The add methods read it to choose
     * between the own and peer item types, so they depend on being called from there.
     */
    boolean isSelfMessage;
    /**
     * Text about to be sent. It is the trimmed input for the send button, or the chosen greeting's
     * content in sendGreetListener.
     */
    String pendingText;
    String uploadedImageUrl;
    ArrayList<MyVideoItemBean> videoItems = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();

    View.OnClickListener showOftenLanguageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOftenLanguagePopup();
        }
    };

    /**
     * Runs the base handling, then sets ADJUST_PAN so the window pans to keep the focused field
     * visible instead of resizing the layout.
     */
    @Override
    public void setSoftInputResize() {
        super.setSoftInputResize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Starts the network loads for the screen. ossUploader is created here, so every upload
     * depends on initData having run. A read receipt for toUid goes out before any history
     * request. With gender "1", history loads behind the loading view; otherwise loadContactStatus
     * decides between the greeting popup, history, or both.
     */
    @Override
    public void initData() {
        super.initData();
        // The coin tip starts hidden; only checkMsgCoinTip shows it, when the server answers
        // is_tip "1".
        messageCoinTipsLayout.setVisibility(View.GONE);
        loadUserInfo();
        ossUploader = new OssUploader();
        markMessagesRead(toUid);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        giftManager = new GiftListLoader(this, "", toUid);
        giftManager.loadGifts();
        giftManager.setListener(uploadCallback);
        initKeyboardListener();
        if (gender.equals("1")) {
            showLoading();
            loadMessages();
        } else {
            loadContactStatus();
        }
        checkMsgCoinTip();
        loadChargePackageList();
        updateUnreadCount();
        loadNotices();
    }

    /**
     * Fetches up to 20 notices of cate 1 from cursor "0". On code "0" with data, the flipper shows
     * the list unless AppStateUtils reports notices hidden, and can_off "1" lets the user close
     * them. An empty list hides the flipper. When notices are hidden, the flipper keeps whatever
     * visibility it had. Errors are ignored.
     */
    private void loadNotices() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cate", "1");
        params.put("_request_id", "0");
        params.put("_rows", 20);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<NoticeBean>>() {
                }.getType();
                BaseBean<NoticeBean> baseBean = gson.fromJson((String) o, type);
                NoticeBean data = baseBean.getData();
                if ("0".equals(baseBean.getCode()) && data != null) {
                    List<NoticeBean.ItemBean> list = data.getList();
                    String canOff = data.getCan_off();
                    if (!AppStateUtils.isNoticeHidden()) {
                        if (list != null && !list.isEmpty()) {
                            viewFlipperLayout.addNotices(list, "1".equals(canOff));
                            viewFlipperLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewFlipperLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Object o) {

            }
        }, "post", params, "api/Home.notice/lists");
    }

    /**
     * Fetches the peer's profile by to_uid. On code "0", a quality_anchor of "1" reveals the
     * anchor label, and the VIP flag is hidden in every successful reply. The loading view is
     * hidden on both outcomes.
     */
    private void loadUserInfo() {
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();
                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              Gson gson = new Gson();
                                              Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                                              }.getType();
                                              BaseBean<UserInfoBean> baseBean = gson.fromJson(((String) object), type);
                                              if ("0".equals(baseBean.getCode())) {
                                                  UserInfoBean data = baseBean.getData();
                                                  if (!TextUtils.isEmpty(data.getQuality_anchor()) && data.getQuality_anchor().equals("1")) {
                                                      tvAnchorType.setVisibility(View.VISIBLE);
                                                  }
                                                  imgVipFlag.setVisibility(View.GONE);
                                              }
                                          }
                                      }
                , "post", buildUserParams(), "api/User.Info/getInfo");
    }

    private HashMap<String, String> buildUserParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        return params;
    }

    /**
     * Opens ExReportPopup for the peer as a draggable XPopup that does not close on a touch
     * outside it.
     */
    @OnClick(R.id.img_report)
    public void reportOnClick() {
        new XPopup.Builder(this).enableDrag(true).dismissOnTouchOutside(Boolean.valueOf(false))
                .asCustom(new ExReportPopup(this, 2, toUid)).show();
    }

    private void loadChargePackageList() {
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onSuccess(Object object) {
                                              Gson gson = new Gson();
                                              Type type = new TypeToken<BaseBean<ChargePackageBean>>() {
                                              }.getType();
                                              BaseBean<ChargePackageBean> baseBean = gson.fromJson(((String) object), type);
                                          }

                                          @Override
                                          public void onError(Object object) {

                                          }
                                      }
                , "post", buildPageParams(), "api/Wallet.Recharge/package");
    }

    /**
     * Calls the same endpoint with the same paging as loadChargePackageList. On code "0" it keeps
     * the package and copies its coin value into UserPrefs under "coinNum". It opens a
     * ChargeDialog only if one was requested and none has been created. onResume calls it for
     * userType "1", so the stored coin count refreshes each time the screen comes back.
     */
    private void loadChargePackageAndShow() {
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onSuccess(Object object) {
                                              Gson gson = new Gson();
                                              Type type = new TypeToken<BaseBean<ChargePackageBean>>() {
                                              }.getType();
                                              BaseBean<ChargePackageBean> baseBean = gson.fromJson(((String) object), type);
                                              if ("0".equals(baseBean.getCode())) {
                                                  chargePackage = baseBean.getData();
                                                  UserPrefs.getInstance().putString("coinNum", chargePackage.getCoin());
                                                  if (pendingChargeDialog && chargeDialog == null) {
                                                      chargeDialog = new ChargeDialog(MineChatActivity.this, chargePackage);
                                                      chargeDialog.show();
                                                      pendingChargeDialog = false;
                                                  }
                                              }
                                          }

                                          @Override
                                          public void onError(Object object) {

                                          }
                                      }
                , "post", buildPageParams(), "api/Wallet.Recharge/package");
    }

    /**
     * Fixed paging values for the charge package requests: cursor "0" and 20 rows, both sent as
     * strings.
     */
    private HashMap<String, String> buildPageParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "20");
        return params;
    }

    /**
     * Asks the server whether to show the per-message coin tip. Only is_tip "1" shows it, filled
     * with the normal and VIP prices cached in PrefsHelper under "defaultMsgCoin" and
     * "vipMsgCoin"; a missing value formats as an empty string. Any other answer or an error
     * leaves the tip hidden.
     */
    private void checkMsgCoinTip() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {

                                          @Override
                                          public void onSuccess(Object o) {
                                              Type type = new TypeToken<BaseBean<ShowMsgCoinTipsBean>>() {
                                              }.getType();
                                              BaseBean<ShowMsgCoinTipsBean> bean = new Gson().fromJson(o.toString(), type);
                                              String code = bean.getCode();
                                              if ("0".equals(code)) {
                                                  if (bean.getData() != null) {
                                                      showMsgCoinTips = "1".equals(bean.getData().getIs_tip());
                                                      if (showMsgCoinTips) {
                                                          String normalMsgCoin = PrefsHelper.getInstance().getString("defaultMsgCoin", "");
                                                          String vipMsgCoin = PrefsHelper.getInstance().getString("vipMsgCoin", "");
                                                          tvMsgNormalCoin.setText(getString(R.string.normal_msg_coin_text, normalMsgCoin));
                                                          tvMsgVipCoin.setText(getString(R.string.vip_msg_coin_text, vipMsgCoin));
                                                          messageCoinTipsLayout.setVisibility(View.VISIBLE);
                                                      }
                                                  }
                                              }
                                          }

                                          @Override
                                          public void onError(Object o) {
                                          }
                                      }
                , "post", params, "api/Room.Message/isTip");
    }

    @Override
    public void onStartVisible() {
        super.onStartVisible();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Marks the screen resumed and, for userType "1", refreshes the charge package. The
     * "is_guide_home_novice" preference is set true here and false again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Gson gson = new Gson();
        isResumed = true;
        if ("1".equals(userType)) {
            loadChargePackageAndShow();
        }
        PrefsHelper.getInstance().putBoolean("is_guide_home_novice", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        PrefsHelper.getInstance().putBoolean("is_guide_home_novice", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tracks the soft keyboard. Opening it hides the bottom attachment panel so the two never show
     * together. isKeyboardShown tells the add and voice buttons whether to hide the keyboard
     * first.
     */
    private void initKeyboardListener() {
        KeyboardHeightObserver.attach(this, new KeyboardHeightObserver.KeyboardHeightListener() {
            @Override
            public void onKeyboardOpened(int height) {
                rlBottom.setVisibility(View.GONE);
                isKeyboardShown = true;
            }

            @Override
            public void onKeyboardClosed(int height) {
                isKeyboardShown = false;
            }
        });
    }

    /**
     * Applies isWaitingForRelay to the input bar. While waiting, the voice, add and send buttons
     * ignore clicks, and the text field cannot take focus and shows a different hint. Otherwise
     * everything is enabled again. inputWatcher also sets the send button's clickability on every
     * edit, so whichever runs later wins.
     */
    private void updateInputState() {
        FileLogger.debug("davi", "isWaitManRelay " + isWaitingForRelay);
        if (isWaitingForRelay) {
            ivVoice.setClickable(false);
            etInputContent.setFocusable(false);
            etInputContent.setClickable(false);
            etInputContent.setFocusableInTouchMode(false);
            etInputContent.setHint(getResources().getString(R.string.et_input_hint_text));
            ivAdd.setClickable(false);
            ivSend.setClickable(false);
        } else {
            ivVoice.setClickable(true);
            etInputContent.setHint(getResources().getString(R.string.et_input_content_hint_text));
            etInputContent.setFocusable(true);
            etInputContent.setClickable(true);
            etInputContent.setFocusableInTouchMode(true);
            ivAdd.setClickable(true);
            ivSend.setClickable(true);
        }
    }

    /**
     * Handles the socket notice that a burn image was viewed. Only burn rows (item types 6 and 16)
     * are checked, and a row matches when its stored _request_id equals the notice id; this is why
     * addBurnMessage and appendChatMessages keep the request id on each row. The info is read as a
     * typed copy made through JSON, so after its status changes the copy must be written back with
     * setInfo for the adapter to see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pictureBurn(PictureBurnSocketBean pictureBurnSocketBean) {
        FileLogger.debug("davi", "pictureBurnSocketBean " + pictureBurnSocketBean);
        for (int i = 0; i < chatMessages.size(); i++) {
            MyCustomeChatBean mData = chatMessages.get(i);
            MyCustomeChatBean.MessageInfo messageInfo = mData.getData();
            Type type = new TypeToken<MyCustomeChatBean.MessageInfo<BurnAfterReadBean>>() {
            }.getType();
            MyCustomeChatBean.MessageInfo<BurnAfterReadBean> mInfo = gson.fromJson(gson.toJson(messageInfo), type);
            //這個接口是根據requestId來進行設置
            int itemType = mData.getItemType();
            if (itemType == 6 || itemType == 16) {
                FileLogger.debug("davi", "pictureBurnSocketBean.getData().getId() " + pictureBurnSocketBean.getData().getId());
                if (pictureBurnSocketBean.getData().getId().equals(mData.get_request_id())) {
                    BurnAfterReadBean data = mInfo.getInfo();
                    FileLogger.debug("davi", "");
                    FileLogger.debug("davi", "pictureBurnSocketBean.getData().getStatus() " + pictureBurnSocketBean.getData().getStatus());
                    String status = pictureBurnSocketBean.getData().getStatus();
                    data.setStatus("1");
                    messageInfo.setInfo(data);
                }
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts an empty UnReadMsgUpdateEvent on the default EventBus. It runs from initData and for
     * every incoming message from the peer.
     */
    private void updateUnreadCount() {
        int readCount = unreadCount;
        UnReadMsgUpdateEvent unReadMsgUpdateEvent = new UnReadMsgUpdateEvent();
        EventBus.getDefault().post(unReadMsgUpdateEvent);
    }

    /**
     * Receives each chat message pushed by the socket, on the main thread, and keeps only those
     * between this user and toUid. A message from the peer refreshes unread state, sends a read
     * receipt, unlocks input and caches its diamond value. A message from this user, when userType
     * is "2", marks every shown row to show diamonds and may flash the gift tip once. The message
     * type then picks an add method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatMessage(SocketBaseBean<MessageSocketBean> socketBaseBean) {
        MessageSocketBean messageSocketBean = socketBaseBean.getData();
        String requestId = socketBaseBean.get_request_id();
        MessageSocketBean.DataBean chat_data = messageSocketBean.getData();
        UserBaseBean fromUser = messageSocketBean.getFromUser();
        String uid = fromUser.getUid();
        String type = chat_data.getType();
        String diamond = chat_data.getDiamond();
        // Events from any other sender return here before any state changes. This user's own
        // messages are kept because sends never add rows locally, so they appear only through this
        // subscriber or a history page.
        boolean isFriendFlag = (selfUid.equals(uid) || toUid.equals(uid));
        if (!isFriendFlag) return;
        // The live message's id becomes the paging cursor only while no history is loaded; once
        // a page is shown, the cursor stays at its oldest row so older pages do not repeat it.
        if (TextUtils.isEmpty(lastRequestId)) {
            lastRequestId = requestId;
        }
        if (toUid.equals(uid)) {
            updateUnreadCount();
            markMessagesRead(uid);
        }
        if (toUid.equals(uid)) {
            isWaitingForRelay = false;
            updateInputState();
        }
        // Must be set before the add methods below run, because they read this field instead of
        // taking the sender as an argument.
        isSelfMessage = selfUid.equals(uid);
        if (toUid.equals(uid)) {
            // The peer's diamond value is stored even when it is empty or zero. The check below
            // and appendChatMessages read it back and treat it as set only when it parses to more
            // than zero; a non-numeric value makes that parseInt throw.
            PrefsHelper.getInstance().putString("diamond_value", diamond);
        } else {
            if (userType.equals("2")) {
                if (chatMessages.size() > 0) {
                    for (int i = 0; i < chatMessages.size(); i++) {
                        MyCustomeChatBean.MessageInfo messageInfo = chatMessages.get(i).getData();
                        messageInfo.setShow_diamond("1");
                    }
                    // The gift tip shows at most once per screen. initView clears
                    // "is_gift_msg_first", and it is set here, or in appendChatMessages when a
                    // positive cached value meets a row from this user. Example: with
                    // diamond_value "5" and the flag false, the gif shows and the flag is set, so
                    // the next own message finds it true and skips the tip.
                    if (!TextUtils.isEmpty(PrefsHelper.getInstance().getString("diamond_value", "")) &&
                            Integer.parseInt(PrefsHelper.getInstance().getString("diamond_value", "")) > 0) {
                        if (!PrefsHelper.getInstance().getBoolean("is_gift_msg_first", Boolean.valueOf(false))) {
                            PrefsHelper.getInstance().putBoolean("is_gift_msg_first", true);
                            ivGift_.setVisibility(View.VISIBLE);
                            Glide.with(this).load(Integer.valueOf(R.drawable.gift_vip_price)).asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivGift_);
                            // Message 1 reaches handleMessage after 2000 ms and hides the tip
                            // again.
                            messageHandler.sendEmptyMessageDelayed(1, 2000L);
                        }
                    }
                }
                // Only a positive numeric value replaces the kept diamond; an empty value is
                // skipped before parseInt runs.
                if (!TextUtils.isEmpty(diamond) && Integer.parseInt(diamond) > 0) {
                    this.diamond = diamond;
                }
            }
        }
        // Each branch builds a typed row for one message type. Any other type, such as the
        // "anchortip" and "unconnected" types that history rows carry, adds no row, although the
        // adapter is still notified.
        if ("text".equals(type)) {
            addTextMessage(messageSocketBean, requestId);
        } else if ("voice".equals(type)) {
            addVoiceMessage(messageSocketBean, requestId);
        } else if ("image".equals(type)) {
            addImageMessage(messageSocketBean, requestId);
        } else if ("burn".equals(type)) {
            addBurnMessage(messageSocketBean, requestId);
        } else if ("call_voice".equals(type)) {
            addVoiceCallMessage(messageSocketBean, requestId);
        } else if ("call_video".equals(type)) {
            addVideoCallMessage(messageSocketBean, requestId);
        } else if ("gift".equals(type)) {
            addGiftMessage(messageSocketBean, requestId);
        } else if ("private_image".equals(type)) {
            addPrivateImageMessage(messageSocketBean, requestId);
        } else if ("video".equals(type)) {
            addVideoMessage(messageSocketBean, requestId);
        }
        FileLogger.debug("chatMessage()", toUid + "=otherUid");
        chatAdapter.notifyDataSetChanged();
        userType.equals("2");
    }

    /**
     * Builds a video row. The untyped socket bean goes through JSON into
     * MessageSocketBean<VideoGuideBean> so its info can be read typed; msg, create_at and type are
     * then copied over. Here own videos get item type 69 and the peer's get 79, and no request id
     * is stored on the row.
     */
    private void addVideoMessage(MessageSocketBean messageSocketBean, String requestId) {
        String json = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<VideoGuideBean>>() {
        }.getType();
        MessageSocketBean<VideoGuideBean> bean = gson.fromJson(json, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<VideoGuideBean> videoInfo = new MyCustomeChatBean.MessageInfo<>();
        videoInfo.setMsg(messageSocketBean.getData().getMsg());
        videoInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        videoInfo.setType(messageSocketBean.getData().getType());
        videoInfo.setInfo(bean.getData().getInfo());
        mDataBean.setData(videoInfo);
        if (isSelfMessage) {
            mDataBean.setItemType(69);
        } else {
            mDataBean.setItemType(79);
        }
        chatMessages.add(mDataBean);
        // The row is appended before the scroll, so the target index exists: after the 43rd row is
        // added, the list scrolls smoothly to index 42.
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same JSON round trip, typed as ImageBean, and keeps the diamond value. Own
     * private images get 9 and the peer's get 19; the item click gates these on userType and VIP
     * status. They never enter updateImagePositions because their type is not "image".
     */
    private void addPrivateImageMessage(MessageSocketBean messageSocketBean, String requestId) {
        String json = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<ImageBean>>() {
        }.getType();
        MessageSocketBean<ImageBean> bean = gson.fromJson(json, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<ImageBean> imageInfo = new MyCustomeChatBean.MessageInfo<>();
        imageInfo.setMsg(messageSocketBean.getData().getMsg());
        imageInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        imageInfo.setType(messageSocketBean.getData().getType());
        imageInfo.setInfo(bean.getData().getInfo());
        imageInfo.setDiamond(messageSocketBean.getData().getDiamond());
        mDataBean.setData(imageInfo);
        if (isSelfMessage) {
            mDataBean.setItemType(9);
        } else {
            mDataBean.setItemType(19);
        }
        chatMessages.add(mDataBean);
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the read receipt over the socket instead of HTTP, as
     * {"type":"message.read","data":{"from_uid":...}}. If building the JSON throws, the exception
     * is only printed and whatever was filled in is still sent.
     */
    private void markMessagesRead(String fromUid) {
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.put("type", "message.read");
            data.put("from_uid", fromUid);
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.getInstance().send(object.toString());
    }

    /**
     * Adds a gift row (8 for own, 18 for the peer), then plays the gift animation. The row's
     * gift_id, turned into a string, is compared with each loaded gift's request id. The first
     * match plays its cached file through imgGift and stops the loop; with no match, nothing
     * plays.
     */
    private void addGiftMessage(MessageSocketBean messageSocketBean, String requestId) {
        String jsonInfo = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<GiftSocketBean.DataBean>>() {
        }.getType();
        MessageSocketBean<GiftSocketBean.DataBean> bean = gson.fromJson(jsonInfo, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<GiftSocketBean.DataBean> giftInfo = new MyCustomeChatBean.MessageInfo<>();
        giftInfo.setMsg(messageSocketBean.getData().getMsg());
        giftInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        giftInfo.setType(messageSocketBean.getData().getType());
        giftInfo.setDiamond(messageSocketBean.getData().getDiamond());
        giftInfo.setInfo(bean.getData().getInfo());
        mDataBean.setData(giftInfo);
        if (isSelfMessage) {
            mDataBean.setItemType(8);
        } else {
            mDataBean.setItemType(18);
        }
        chatMessages.add(mDataBean);
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
        GiftSocketBean.DataBean giftInfoData = giftInfo.getInfo();
        for (GiftBean giftBean : giftManager.getGiftList()) {
            String giftInfoId = String.valueOf(giftInfoData.getGift_id());
            if (giftBean.getRequestId().equals(giftInfoId)) {
                imgGift.play(CacheFileUtils.getCacheFilePathNoZip(giftBean.getRequestId(), giftBean.getGiftData()));
                break;
            }
        }
    }

    /**
     * Video-call rows get one of four item types. Own calls get 52 for userType "2" and 51
     * otherwise; the peer's get 54 and 53. appendChatMessages maps history calls the same way, so
     * live and loaded calls render alike.
     */
    private void addVideoCallMessage(MessageSocketBean messageSocketBean, String requestId) {
        String json = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<VideoBean>>() {
        }.getType();
        MessageSocketBean<VideoBean> bean = gson.fromJson(json, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<VideoBean> videoInfo = new MyCustomeChatBean.MessageInfo<>();
        videoInfo.setMsg(messageSocketBean.getData().getMsg());
        videoInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        videoInfo.setType(messageSocketBean.getData().getType());
        videoInfo.setInfo(bean.getData().getInfo());
        mDataBean.setData(videoInfo);
        if (isSelfMessage) {
            if (userType.equals("2")) {
                mDataBean.setItemType(52);
            } else {
                mDataBean.setItemType(51);
            }
        } else {
            if (userType.equals("2")) {
                mDataBean.setItemType(54);
            } else {
                mDataBean.setItemType(53);
            }
        }
        chatMessages.add(mDataBean);
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Voice-call rows follow the same four-way choice: own calls get 42 for userType "2" and 41
     * otherwise, the peer's get 44 and 43, matching the history mapping.
     */
    private void addVoiceCallMessage(MessageSocketBean messageSocketBean, String requestId) {
        String json = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<VoiceChatBean>>() {
        }.getType();
        MessageSocketBean<VoiceChatBean> bean = gson.fromJson(json, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<VoiceChatBean> messageInfo = new MyCustomeChatBean.MessageInfo<>();
        messageInfo.setMsg(messageSocketBean.getData().getMsg());
        messageInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        messageInfo.setType(messageSocketBean.getData().getType());
        messageInfo.setInfo(bean.getData().getInfo());
        mDataBean.setData(messageInfo);
        if (isSelfMessage) {
            if (userType.equals("2")) {
                mDataBean.setItemType(42);
            } else {
                mDataBean.setItemType(41);
            }
        } else {
            if (userType.equals("2")) {
                mDataBean.setItemType(44);
            } else {
                mDataBean.setItemType(43);
            }
        }
        chatMessages.add(mDataBean);
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChatDestroyed() {
        super.onChatDestroyed();
        FileLogger.debug("davi", "聊天销毁");
    }

    /**
     * Bottom panel for gender "1": a five-column grid with a camera item and an album item.
     * Position 0 asks for camera permission and then opens the camera. Position 1 opens the album
     * straight away, passing 1 and albumCallback, without a storage permission request.
     */
    private void initBottomMenuAlbum() {
        friendChatBottomRv.setLayoutManager(new GridLayoutManager(this, 5));
        List<FriendChatBottomRvItemBean> photoList = new ArrayList<>();
        photoList.add(new FriendChatBottomRvItemBean(String.valueOf(R.mipmap.friend_chat_take_picture), getResources().getString(R.string.friend_chat_take_picture_text)));
        photoList.add(new FriendChatBottomRvItemBean(String.valueOf(R.mipmap.friend_chat_photo_album), getResources().getString(R.string.friend_chat_photo_album_text)));
        FriendChatBottomAdapter mAdapter = new FriendChatBottomAdapter(photoList);
        friendChatBottomRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                switch (i) {
                    case 0:
                        takePhotoWithPermission();
                        break;
                    case 1:
                        openAlbum();
                        break;
                }
            }
        });
    }

    private void openAlbum() {
        GalleryHolder.getInstance().openGallery(this, albumCallback, 1);
    }

    /**
     * Uploads each picked image separately. It takes the original file when the picker reports
     * original mode and the large thumbnail otherwise, and each upload later sends its own image
     * message with that image's width and height.
     */
    GalleryHolder.GalleryCallback albumCallback = new GalleryHolder.GalleryCallback() {
        @Override
        public void onGalleryResult(ImageMultipleResultEvent result) {
            List<MediaBean> mediaBeans = result.getResult();
            for (MediaBean mediaBean : mediaBeans) {
                String path = result.isOriginalPicture() ? mediaBean.getOriginalPath() : mediaBean.getThumbnailBigPath();
                uploadChatImage(path, mediaBean.getWidth(), mediaBean.getHeight());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result is handled. The photo is compressed into the cache
        // directory under a millisecond timestamp name, and the screen width and height are sent
        // on as its size. Any exception skips the upload.
        if (RESULT_OK == resultCode && RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE == requestCode) {
            try {
                File photoFile = RxGalleryFinalApi.fileImagePath;
                if (photoFile != null) {
                    String photoPath = photoFile.getAbsolutePath();
                    int width = ScreenUtils.getScreenWidth(this);
                    int height = ScreenUtils.getScreenHeight(this);
                    // The millisecond name keeps successive shots apart. The compressed copy
                    // written here is the file that gets uploaded, not the camera file.
                    String targetPath = getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    GalleryHolder.getInstance().compressImage(photoPath, targetPath, width, height);
                    uploadChatImage(targetPath, width, height);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the loading view and uploads the file through ossUploader. On success, runOnUiThread
     * moves the work to the main thread, which turns the uploaded path into a URL and calls
     * sendImageMessage; that request hides the loading view when it ends. On failure the loading
     * view is hidden and a toast reports it.
     */
    private void uploadChatImage(String photoFile, int width, int height) {
        showLoading();
        ossUploader.uploadFile(photoFile, new UploadCallback() {
            @Override
            public void onSuccess(Object o, Object uploadResult, String filePath) {
                MineChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadedImageUrl = ossUploader.getFileUrl(filePath);
                        Log.d("davi", "avatarUrl " + uploadedImageUrl);
                        FileLogger.debug("davi", "thread " + System.currentTimeMillis());
                        sendImageMessage(uploadedImageUrl, width, height);
                    }
                });
            }

            @Override
            public void onFailure(Object o, ClientException clientException, ServiceException serviceException) {
                FileLogger.debug("davi", "o" + o + " clientException " + clientException + "  serviceException " + serviceException);
                hideLoading();
                ToastUtils.show(MineChatActivity.this, R.string.picture_upload_fail);
            }
        });
    }

    /**
     * Posts the uploaded URL and the image size to the send endpoint. Success changes nothing on
     * screen, since rows come only from chatMessage and history pages. Code "1004" opens the
     * gold-lack dialog, and any other code shows the generic picture-upload-failure toast rather
     * than the server's message.
     */
    private void sendImageMessage(String imageUrl, int width, int height) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("image_url", imageUrl);
        params.put("image_width", width);
        params.put("image_height", height);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              BaseBean baseBean = gson.fromJson((String) object, BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, R.string.picture_upload_fail);
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.message/sendImage");
    }

    /**
     * Created in initData. All image and voice uploads go through it, and getFileUrl turns the
     * uploaded path into the URL that is then sent.
     */
    private OssUploader ossUploader;

    /**
     * Adds a plain image row (0 for own, 10 for the peer) with its diamond and show_diamond
     * values. It then rebuilds the image position map so the viewer can open the new picture at
     * the right index.
     */
    private void addImageMessage(MessageSocketBean messageSocketBean, String requestId) {
        String json = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<ImageBean>>() {
        }.getType();
        MessageSocketBean<ImageBean> bean = gson.fromJson(json, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<ImageBean> imageInfo = new MyCustomeChatBean.MessageInfo<>();
        imageInfo.setMsg(messageSocketBean.getData().getMsg());
        imageInfo.setDiamond(messageSocketBean.getData().getDiamond());
        imageInfo.setShow_diamond(messageSocketBean.getData().getShow_diamond());
        imageInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        imageInfo.setType(messageSocketBean.getData().getType());
        imageInfo.setInfo(bean.getData().getInfo());
        mDataBean.setData(imageInfo);
        if (isSelfMessage) {
            mDataBean.setItemType(0);
        } else {
            mDataBean.setItemType(10);
        }
        chatMessages.add(mDataBean);
        updateImagePositions();
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the launch extras: peer uid, nickname, unread count, whether a push started the
     * screen, and click_toast. A missing string extra makes getStringExtra return null, which
     * replaces the "" default of toUid.
     */
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        toUid = intent.getStringExtra("toUid");
        toNickname = intent.getStringExtra("to_nickname");
        unreadCount = intent.getIntExtra("unread_count", 0);
        isStartByPush = intent.getBooleanExtra("isStartByPush", false);
        clickToast = intent.getStringExtra("click_toast");
        currentChatUid = toUid;
    }

    /**
     * Reads gender, userType, this user's uid and avatar from UserPrefs. A push-started screen
     * connects the socket so live messages can arrive. It then builds the listeners, chat list,
     * bottom menu, refresh and recorder. The gift-tip flag is cleared so the tip can show again,
     * and a non-empty click_toast posts an unread update.
     */
    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.fitStatusBar(findViewById(android.R.id.content));
        gender = UserPrefs.getInstance().getString("gender", "1");
        userType = UserPrefs.getInstance().getString("userType", "1");
        if (isStartByPush) {
            SocketManager.getInstance().connect(this);
        }
        tvTitleName.setText(toNickname);
        selfUid = UserPrefs.getInstance().getString("user_uid", "");
        FileLogger.debug("davi", "uid " + selfUid);
        selfAvatar = UserPrefs.getInstance().getString("user_avator", "");
        bindListeners();
        initChatList();
        if ("1".equals(gender)) {
            initBottomMenuAlbum();
        } else {
            initCameraBottomMenu();
        }
        initRefresh();
        initChatRecorder();
        if (!TextUtils.isEmpty(clickToast)) {
            UnReadMsgUpdateEvent unReadMsgUpdateEvent = new UnReadMsgUpdateEvent();
            EventBus.getDefault().post(unReadMsgUpdateEvent);
        }
        PrefsHelper.getInstance().putBoolean("is_gift_msg_first", false);
    }

    /**
     * Offers the same two items as initBottomMenuAlbum, but the album item first asks for storage
     * permission and then opens the single-pick gallery.
     */
    private void initCameraBottomMenu() {
        friendChatBottomRv.setLayoutManager(new GridLayoutManager(this, 5));
        List<FriendChatBottomRvItemBean> photoList = new ArrayList<>();
        photoList.add(new FriendChatBottomRvItemBean(String.valueOf(R.mipmap.friend_chat_take_picture), getResources().getString(R.string.friend_chat_take_picture_text)));
        photoList.add(new FriendChatBottomRvItemBean(String.valueOf(R.mipmap.friend_chat_photo_album), getResources().getString(R.string.friend_chat_photo_album_text)));
        FriendChatBottomAdapter mAdapter = new FriendChatBottomAdapter(photoList);
        friendChatBottomRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                switch (i) {
                    case 0:
                        takePhotoWithPermission();
                        break;
                    case 1:
                        openGalleryWithPermission();
                        break;
                }
            }
        });
    }

    /**
     * Created in onCreate. The camera, storage and audio requests all go through it, and the
     * denial callbacks in this screen do nothing.
     */
    private PermissionHelper permissionHelper;

    /**
     * Opens the camera only after camera permission is granted. The photo comes back through
     * onActivityResult.
     */
    private void takePhotoWithPermission() {
        permissionHelper.requestCameraPermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                GalleryHolder.getInstance().openCamera(MineChatActivity.this);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void openGalleryWithPermission() {
        permissionHelper.requestStoragePermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                pickGalleryImages();
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Opens the gallery with 2 and a single-result callback. The one picked image is uploaded with
     * its own width and height, as the original or the large thumbnail depending on the picker's
     * mode; onImageResult is ignored.
     */
    private void pickGalleryImages() {
        GalleryHolder.getInstance().openGallery(this, new GalleryHolder.GalleryResultCallback() {
            @Override
            public void onSingleResult(ImageRadioResultEvent result) {
                String path = result.isOriginalPicture() ? result.getResult().getOriginalPath() : result.getResult().getThumbnailBigPath();
                int width = result.getResult().getWidth();
                int height = result.getResult().getHeight();
                MineChatActivity.this.showLoading();
                uploadChatImage(path, width, height);
            }

            @Override
            public void onImageResult(Object result) {
            }
        }, 2);
    }

    /**
     * Uploads one picked image for the private path. On the main thread it then calls
     * sendPrivateImageMessage with the picked size.
     */
    private void uploadPrivateImage(MediaBean mediaBean, boolean isOriginalPicture) {
        showLoading();
        String path = isOriginalPicture ? mediaBean.getOriginalPath() : mediaBean.getThumbnailBigPath();
        ossUploader.uploadFile(path, new UploadCallback() {
            @Override
            public void onSuccess(Object o, Object uploadResult, String filePath) {
                MineChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String imageUrl = ossUploader.getFileUrl(filePath);
                        sendPrivateImageMessage(imageUrl, mediaBean.getWidth(), mediaBean.getHeight());
                    }
                });
            }

            @Override
            public void onFailure(Object o, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    /**
     * Sends the same parameters as sendImageMessage to the private-image endpoint. A failure code
     * other than "1004" shows the server's own message.
     */
    private void sendPrivateImageMessage(String imageUrl, int width, int height) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("image_url", imageUrl);
        params.put("image_width", width);
        params.put("image_height", height);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.Message/sendPrivateImage");
    }

    /**
     * Uploads one picked image for the burn path, then sends it on the main thread through
     * sendBurnImageMessage with the picked size.
     */
    private void uploadBurnImage(MediaBean mediaBean, boolean isOriginalPicture) {
        showLoading();
        String path = isOriginalPicture ? mediaBean.getOriginalPath() : mediaBean.getThumbnailBigPath();
        ossUploader.uploadFile(path, new UploadCallback() {
            @Override
            public void onSuccess(Object o, Object uploadResult, String filePath) {
                MineChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String imageUrl = ossUploader.getFileUrl(filePath);
                        sendBurnImageMessage(imageUrl, mediaBean.getWidth(), mediaBean.getHeight());
                    }
                });
            }

            @Override
            public void onFailure(Object o, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    /**
     * Sends the same parameters to the burn-image endpoint. Success adds nothing here; the burn
     * row arrives through chatMessage and addBurnMessage.
     */
    private void sendBurnImageMessage(String imageUrl, int width, int height) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("image_url", imageUrl);
        params.put("image_width", width);
        params.put("image_height", height);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.message/sendBurnImage");
    }

    /**
     * Adds a burn row (6 for own, 16 for the peer). Unlike the other add methods, it stores the
     * socket request id on the row, because pictureBurn finds rows by that id and the item click
     * sends it to the burn endpoint.
     */
    private void addBurnMessage(MessageSocketBean messageSocketBean, String requestId) {
        String burn = gson.toJson(messageSocketBean);
        String jsonInfo = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<BurnAfterReadBean>>() {
        }.getType();
        MessageSocketBean<BurnAfterReadBean> bean = gson.fromJson(jsonInfo, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<BurnAfterReadBean> messageInfo = new MyCustomeChatBean.MessageInfo<>();
        messageInfo.setMsg(messageSocketBean.getData().getMsg());
        messageInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        messageInfo.setType(messageSocketBean.getData().getType());
        messageInfo.setInfo(bean.getData().getInfo());
        messageInfo.setDiamond(messageSocketBean.getData().getDiamond());
        mDataBean.setData(messageInfo);
        mDataBean.set_request_id(requestId);
        if (isSelfMessage) {
            mDataBean.setItemType(6);
        } else {
            mDataBean.setItemType(16);
        }
        chatMessages.add(mDataBean);
        updateImagePositions();
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Sends every picked image through uploadBurnImage, passing along the picker's
     * original-or-thumbnail choice.
     */
    GalleryHolder.GalleryCallback burnImageCallback = new GalleryHolder.GalleryCallback() {
        @Override
        public void onGalleryResult(ImageMultipleResultEvent result) {
            List<MediaBean> mediaBeans = result.getResult();
            for (MediaBean mediaBean : mediaBeans) {
                uploadBurnImage(mediaBean, result.isOriginalPicture());
            }
        }
    };

    /**
     * Sends every picked image through uploadPrivateImage, passing along the picker's
     * original-or-thumbnail choice.
     */
    GalleryHolder.GalleryCallback privateImageCallback = new GalleryHolder.GalleryCallback() {
        @Override
        public void onGalleryResult(ImageMultipleResultEvent result) {
            List<MediaBean> mediaBeans = result.getResult();
            for (MediaBean mediaBean : mediaBeans) {
                uploadPrivateImage(mediaBean, result.isOriginalPicture());
            }
        }
    };

    private GiftListLoader.GiftListListener uploadCallback = new GiftListLoader.GiftListListener() {
    };

    /**
     * initCacheDir must run first, because initVoiceRecorder builds the recorder's output folder
     * from cacheDirPath.
     */
    private void initChatRecorder() {
        initCacheDir(this);
        initVoiceRecorder();
    }

    /**
     * Decides what a user whose gender is not "1" may do in this chat; it runs again after a
     * greeting is sent. contactStatus "0" opens the greeting popup and locks input. "1" loads
     * history. "2" locks input and loads history only if no greeting was sent from this screen.
     * Other values change nothing. Example: status "0", the user sends a greeting, hasGreeted
     * becomes true, and if the recheck answers "2", input stays locked with no history load.
     */
    private void loadContactStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onSuccess(Object object) {

                                              Type type = new TypeToken<BaseBean<AnchorChatStatusBean>>() {
                                              }.getType();
                                              BaseBean<AnchorChatStatusBean> bean = gson.fromJson(object.toString(), type);
                                              String code = bean.getCode();
                                              if ("0".equals(code)) {
                                                  String status = bean.getData().getContactStatus();
                                                  if ("0".equals(status)) {
                                                      showOftenLanguagePopup();
                                                      isWaitingForRelay = true;
                                                      updateInputState();
                                                  } else if ("1".equals(status)) {
                                                      showLoading();
                                                      loadMessages();
                                                  } else if ("2".equals(status)) {
                                                      if (!hasGreeted) {
                                                          showLoading();
                                                          loadMessages();
                                                      }
                                                      isWaitingForRelay = true;
                                                      updateInputState();
                                                  }
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, bean.getMsg());
                                                  }
                                              }
                                          }

                                          @Override
                                          public void onError(Object object) {
                                          }
                                      }
                , "post", params, "api/Room.Message/getContactStatus");
    }

    /**
     * The voice button takes touches rather than clicks, because recording follows press, move and
     * release. The text watcher keeps the send button in step with the field.
     */
    private void bindListeners() {
        ivSend.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        tvSendVoice.setOnTouchListener(this);
        ivAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etInputContent.addTextChangedListener(inputWatcher);
    }

    /**
     * Pulling down loads the page at lastRequestId. pageIndex is set to 1 first, so the reply
     * keeps the old top row in view and ends the refresh animation.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadMoreMessages();
            }
        });
    }

    private void loadMoreMessages() {
        loadMessages();
    }

    /**
     * The send button shows the blue icon and takes clicks only while the field has at least one
     * character. Spaces count here, but the click handler trims the text and rejects blank input.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mEditContent = s.toString();
            if (mEditContent.length() > 0) {
                ivSend.setImageResource(R.mipmap.friend_chat_send_blue);
                ivSend.setClickable(true);
            } else {
                ivSend.setImageResource(R.mipmap.paper_airplane);
                ivSend.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    AudioRecorder audioRecorder;

    private String cacheDirPath;
    /**
     * Path of the last voice clip. It is the recorder's output file after onStop, a row's
     * voice_url during playback, or empty after a recording that was too short.
     */
    private String voicePath;
    String uploadedVoiceUrl;
    RecordPopup recordPopup;
    boolean isVoiceMode = false;
    /**
     * Animation of the row that is playing. It is stopped and reset to frame 0 when another row is
     * tapped or the clip ends.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * One player reused for all voice rows. It is created on first play and set to null when
     * another row is tapped while an animation exists.
     */
    private AudioPlayer voicePlayer;
    /**
     * Set on every touch event of the hold-to-talk button and cleared on release or cancel.
     * playVoice refuses to start while it is true.
     */
    private boolean isRecording = false;
    ImageView recordingIcon;
    /**
     * Adapter position of the last voice row played. It starts at 0, so the first tap on row 0 is
     * treated as the same row.
     */
    int playingPosition;
    ImageView animationImage;
    /**
     * Created on first use by showGoldLackDialog and reused after that.
     */
    private ConfirmDialog goldLackDialog;
    /**
     * Whole seconds of the current recording, truncated. Amplitude callbacks set it while
     * recording and the release handler sets it from the recorder's duration; sendVoiceMessage
     * sends it as voice_time. Example: 3750 ms gives 3.
     */
    long recordSeconds;

    /**
     * Builds the recording popup, 140 dp square, and a recorder that writes under
     * cacheDirPath/audio. The recorder's callbacks drive the send: onStop closes the popup, keeps
     * the file path in voicePath, uploads it, and then sends the voice message with the URL and
     * recordSeconds.
     */
    private void initVoiceRecorder() {
        View popupView = View.inflate(this, R.layout.layout_microphone, null);
        int widthHeight = DensityUtils.getInstance().dpToPx(this, 140f);
        recordPopup = new RecordPopup(this, popupView, widthHeight, widthHeight);
        bindRecordViews(popupView);
        audioRecorder = new AudioRecorder(cacheDirPath + File.separator + "audio");
        audioRecorder.setListener(new AudioRecorder.RecorderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAmplitude(double amplitude, long durationMillis) {
                recordingTimeText.setText(TimeFormatter.format(durationMillis));
                recordSeconds = durationMillis / 1000;
                FileLogger.debug("davi", "recordingTime " + recordSeconds);
                // recordings stop automatically just before one minute
                if (durationMillis > 59000) {
                    audioRecorder.stop();
                }
            }

            @Override
            public void onStop(String path) {
                recordPopup.dismiss();
                voicePath = path;
                Log.e("===path", voicePath);
                uploadVoice();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception e) {
            }

            // Reads voicePath at the moment the upload starts. Playback also writes that field, so
            // this read happens at once, inside onStop.
            private void uploadVoice() {
                showLoading();
                ossUploader.uploadFile(voicePath, new UploadCallback() {
                    @Override
                    public void onSuccess(Object o, Object uploadResult, String filePath) {
                        MineChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadedVoiceUrl = ossUploader.getFileUrl(filePath);
                                Log.d("davi", "avatarUrl " + uploadedVoiceUrl);
                                sendVoiceMessage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object o, ClientException clientException, ServiceException serviceException) {

                    }
                });
            }
        });
    }

    /**
     * Voice rows carry diamond and show_diamond values. Own clips get 38 for userType "2" and 37
     * otherwise, the peer's get 36 and 35, the same mapping appendChatMessages uses.
     */
    private void addVoiceMessage(MessageSocketBean messageSocketBean, String requestId) {
        String json = gson.toJson(messageSocketBean);
        Type type = new TypeToken<MessageSocketBean<VoiceBean>>() {
        }.getType();
        MessageSocketBean<VoiceBean> bean = gson.fromJson(json, type);
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageSocketBean.getFromUser());
        mDataBean.setToUser(messageSocketBean.getToUser());
        MyCustomeChatBean.MessageInfo<VoiceBean> messageInfo = new MyCustomeChatBean.MessageInfo<>();
        messageInfo.setMsg(messageSocketBean.getData().getMsg());
        messageInfo.setCreate_at(messageSocketBean.getData().getCreate_at());
        messageInfo.setType(messageSocketBean.getData().getType());
        messageInfo.setDiamond(messageSocketBean.getData().getDiamond());
        messageInfo.setShow_diamond(messageSocketBean.getData().getShow_diamond());
        messageInfo.setInfo(bean.getData().getInfo());
        mDataBean.setData(messageInfo);
        if (isSelfMessage) {
            if (userType.equals("2")) {
                mDataBean.setItemType(38);
            } else {
                mDataBean.setItemType(37);
            }
        } else {
            if (userType.equals("2")) {
                mDataBean.setItemType(36);
            } else {
                mDataBean.setItemType(35);
            }
        }
        chatMessages.add(mDataBean);
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the popup's background, icon, tip text and timer views, which handleVoiceTouch and
     * the recorder callbacks change.
     */
    private void bindRecordViews(View popupView) {
        recordPopupLayout = popupView.findViewById(R.id.rl_popup_bj);
        recordingIcon = popupView.findViewById(R.id.iv_recording_icon);
        recordingTipText = popupView.findViewById(R.id.tv_content);
        recordingTimeText = popupView.findViewById(R.id.tv_recording_time);
    }

    /**
     * Sends the uploaded URL and recordSeconds as a string. The loading view that uploadVoice
     * showed is hidden when this request ends, whatever the outcome.
     */
    private void sendVoiceMessage() {
        HashMap<String, Object> params = new HashMap<>();
        FileLogger.debug("davi", "recordingTime " + recordSeconds);
        params.put("to_uid", toUid);
        params.put("voice_url", uploadedVoiceUrl);
        params.put("voice_time", String.valueOf(recordSeconds));
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();
                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.message/sendVoice");
    }


    /**
     * Prefers the app's external files folder. getExternalFilesDir can return null; the resulting
     * NullPointerException lands in the first catch, which falls back to a package-named folder on
     * mounted external storage, or to internal storage otherwise. Any other Throwable also falls
     * back to internal storage.
     */
    public void initCacheDir(Context context) {
        try {
            File cacheDir = context.getExternalFilesDir(null);
            cacheDirPath = cacheDir.getAbsolutePath();
        } catch (Exception e) {
            Log.e("davi", e.getMessage() + "");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName();
            else
                cacheDirPath = context.getFilesDir().getAbsolutePath();

        } catch (Throwable e) {
            cacheDirPath = context.getFilesDir().getAbsolutePath();
        }
    }

    public String getTrimmedText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Requests one page of pageRows (20) rows for this peer at cursor lastRequestId; on the first
     * load the cursor is empty. Both outcomes hide the loading view and finish a pull-to-refresh.
     * On code "0" the rows go to appendChatMessages, "1004" opens the gold-lack dialog, and other
     * codes toast the server's message.
     */
    private void loadMessages() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("_request_id", lastRequestId);
        params.put("_rows", pageRows);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();
                                              finishRefreshing();
                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              finishRefreshing();
                                              Type type = new TypeToken<BaseListBean<SocketBaseBean<MyCustomeChatBean>>>() {
                                              }.getType();
                                              BaseListBean<SocketBaseBean<MyCustomeChatBean>> bean = gson.fromJson((String) object, type);
                                              String code = bean.getCode();
                                              if ("0".equals(code)) {
                                                  List<SocketBaseBean<MyCustomeChatBean>> list = bean.getData().getList();
                                                  appendChatMessages(list);
                                                  FileLogger.debug("davi", "list " + list);
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(getApplicationContext(), bean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.message/lists");
    }

    /**
     * Ends the refresh indicator after 1000 ms, but only once a pull has set pageIndex to 1; the
     * first automatic load has no indicator to end.
     */
    private void finishRefreshing() {
        if (1 == pageIndex) {
            refreshLayout.finishRefresh(1000);
        }
    }

    private List<String> uidList = new ArrayList<>();
    /**
     * Taken from the click_toast extra; when it is non-empty, initView posts an unread update.
     */
    private String clickToast;

    /**
     * Turns a history page into adapter rows and prepends it. For each row it updates the cached
     * diamond value and the gift-tip flag, picks an item type from sender, message type and
     * userType, stores the row's request id, and takes the first row's id as the next cursor. The
     * page keeps its order at the top of the list, so its first row becomes the oldest shown.
     */
    private void appendChatMessages(List<SocketBaseBean<MyCustomeChatBean>> chatList) {
        List<MyCustomeChatBean> friendList = new ArrayList<>();
        for (int i = 0; i < chatList.size(); i++) {
            // A positive diamond on any row replaces the cached "diamond_value". Once the cache is
            // positive, any row sent by this user marks the gift tip as already shown. parseInt
            // throws on a non-numeric value.
            if (!TextUtils.isEmpty(chatList.get(i).getData().getData().getDiamond()) &&
                    Integer.parseInt(chatList.get(i).getData().getData().getDiamond()) > 0) {
                PrefsHelper.getInstance().putString("diamond_value", chatList.get(i).getData().getData().getDiamond());
            }
            if (!TextUtils.isEmpty(PrefsHelper.getInstance().getString("diamond_value", "")) &&
                    Integer.parseInt(PrefsHelper.getInstance().getString("diamond_value", "")) > 0) {
                if (chatList.get(i).getData().getFromUser().getUid().equals(UserPrefs.getInstance().getString("user_uid", ""))) {
                    PrefsHelper.getInstance().putBoolean("is_gift_msg_first", true);
                }
            }
            SocketBaseBean<MyCustomeChatBean> chatBean = chatList.get(i);
            UserBaseBean fromUser = chatBean.getData().getFromUser();
            String backUid = fromUser.getUid();
            String avatar = fromUser.getAvatar();
            // this.diamond takes any non-empty value, "0" included, so it ends at the last
            // non-empty value in the page.
            if (!TextUtils.isEmpty(chatBean.getData().getData().getDiamond())) {
                diamond = chatBean.getData().getData().getDiamond();
                FileLogger.debug("parseFriendChaT()", "mDiamond=" + diamond);
            }
            String show_diamond = chatBean.getData().getData().getShow_diamond();
            FileLogger.debug("davi", "backuid " + backUid + " this.uid " + selfUid);
            String type = chatBean.getData().getData().getType();
            FileLogger.debug("davi", "type " + type + " this.uid " + selfUid);
            MyCustomeChatBean chat_data = chatBean.getData();
            // map the message type to the adapter's item type, by sender and user type
            if (selfUid.equals(backUid)) {
                if ("text".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(24);
                    } else {
                        chat_data.setItemType(23);
                    }
                } else if ("image".equals(type)) {
                    chat_data.setItemType(0);
                } else if ("voice".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(38);
                    } else {
                        chat_data.setItemType(37);
                    }
                } else if ("call_video".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(52);
                    } else {
                        chat_data.setItemType(51);
                    }
                } else if ("burn".equals(type)) {
                    chat_data.setItemType(6);
                } else if ("call_voice".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(42);
                    } else {
                        chat_data.setItemType(41);
                    }
                } else if ("gift".equals(type)) {
                    chat_data.setItemType(8);
                } else if ("private_image".equals(type)) {
                    chat_data.setItemType(9);
                } else if (type.equals("anchortip")) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(66);
                    }
                } else if (type.equals("video")) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(69);
                    } else {
                        chat_data.setItemType(79);
                    }
                }
            } else {
                if ("text".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(34);
                    } else {
                        chat_data.setItemType(33);
                    }
                } else if ("image".equals(type)) {
                    chat_data.setItemType(10);
                } else if ("voice".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(36);
                    } else {
                        chat_data.setItemType(35);
                    }
                } else if ("burn".equals(type)) {
                    chat_data.setItemType(16);
                } else if ("call_voice".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(44);
                    } else {
                        chat_data.setItemType(43);
                    }
                } else if ("gift".equals(type)) {
                    chat_data.setItemType(18);
                } else if ("call_video".equals(type)) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(54);
                    } else {
                        chat_data.setItemType(53);
                    }
                } else if ("private_image".equals(type)) {
                    chat_data.setItemType(19);
                } else if (type.equals("anchortip")) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(66);
                    }
                } else if (type.equals("video")) {
                    if (userType.equals("2")) {
                        chat_data.setItemType(69);
                    } else {
                        chat_data.setItemType(79);
                    }
                }
            }
            // The unconnected check runs after the sender split and overrides it. The row gets 88
            // for userType "2" and 99 otherwise, whoever sent it.
            if (type.equals("unconnected")) {
                if (userType.equals("2")) {
                    chat_data.setItemType(88);
                } else {
                    chat_data.setItemType(99);
                }
            }
            // The first row of each page becomes the cursor for the next pull. With an empty page
            // the loop never runs and the cursor stays the same, so the next pull repeats the same
            // request.
            if (i == 0) {
                FileLogger.debug("davi", "requestId " + lastRequestId);
                lastRequestId = chatBean.get_request_id();
            }
            if (i == chatList.size() - 1) {
                String createAt = chatList.get(i).getData().getData().getCreate_at();
                long curTime = System.currentTimeMillis();
                // create_at is in seconds; multiplying by 1000 gives milliseconds. Long.parseLong
                // throws on an empty or non-numeric value.
                long time = Long.parseLong(createAt) * 1000;
                TimeUtil.formatTimeLabel(time, curTime);
                FileLogger.debug("parseFriendChatListData()", "touid=" + chatList.get(i).getData().getToUser().getUid());
                FileLogger.debug("parseFriendChatListData()", "fromuid=" + chatList.get(i).getData().getFromUser().getUid());
                FileLogger.debug("parseFriendChatListData()", "uid=" + selfUid);
                if (!TextUtils.isEmpty(type) && type.equals("anchortip") && userType.equals("2")) {
                    FileLogger.debug("parseFriendChatListData()2222", "uid=" + selfUid);
                }
            }
            // Every history row keeps its request id, which pictureBurn matching and the burn read
            // call depend on.
            chat_data.set_request_id(chatBean.get_request_id());
            friendList.add(chat_data);
        }
        // Prepending at index 0 shifts every existing row down by the page size, so the image
        // position map is rebuilt before the adapter is told.
        chatMessages.addAll(0, friendList);
        updateImagePositions();
        // After a pull, scrolling to friendList.size() keeps the row that was on top in view: with
        // 20 rows prepended to 15, index 20 is the old first row. The first load instead jumps to
        // the last row.
        if (1 == pageIndex) {
            friendChatRv.scrollToPosition(friendList.size());
        } else {
            friendChatRv.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
        chatAdapter.notifyDataSetChanged();
        FileLogger.debug("onSuccess()", uidList.size() + "=uidLists.size()");
    }

    /**
     * Maps each image URL to its index among the "image" rows, in list order, and hands the map to
     * CustomChatCache, which openBigPicture reads to start the viewer at that picture. Each row
     * goes through JSON as MessageInfo<ImageBean>. Only rows whose type is "image" and whose URL
     * is not null count, so private and burn images never enter the map.
     */
    private void updateImagePositions() {
        HashMap<String, Integer> imgUrls = new LinkedHashMap<>();
        List<String> urlList = new ArrayList<>();
        for (MyCustomeChatBean chat : chatMessages) {
            MyCustomeChatBean.MessageInfo messageInfo = chat.getData();
            Type type = new TypeToken<MyCustomeChatBean.MessageInfo<ImageBean>>() {
            }.getType();
            MyCustomeChatBean.MessageInfo<ImageBean> imgInfo = gson.fromJson(gson.toJson(messageInfo), type);
            String info_type = imgInfo.getType();
            if (null != imgInfo.getInfo()) {
                String image_url = imgInfo.getInfo().image_url;
                if (null != info_type && info_type.equals("image")
                        && null != image_url) {
                    urlList.add(image_url);
                }
            }
        }
        // The index is the position in urlList, not in chatMessages. A repeated URL keeps its
        // first index but still uses up a number: [a, b, a, c] gives a→0, b→1, c→3.
        if (urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                if (!imgUrls.containsKey(urlList.get(i))) {
                    imgUrls.put(urlList.get(i), i);
                }
            }
        }
        CustomChatCache.getInstance().setChatCountMap(imgUrls);
    }

    /**
     * Child clicks are dispatched by the clicked view's id: the content area by item type, and
     * rl_content for voice playback. The adapter was built on chatMessages, so the click position
     * indexes that list directly.
     */
    private void initChatList() {
        friendChatRv.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new FriendChatAdapter(chatMessages, this);
        friendChatRv.setAdapter(chatAdapter);
        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                MyCustomeChatBean messageBeanData = chatMessages.get(i);
                UserBaseBean fromUser = messageBeanData.getFromUser();
                MyCustomeChatBean.MessageInfo info = messageBeanData.getData();
                switch (view.getId()) {
                    case R.id.content:
                        // Each content case reads the row's info through a JSON round trip into
                        // the typed bean its item type holds.
                        int itemType = messageBeanData.getItemType();
                        switch (itemType) {
                            case 0:
                            case 10: {
                                Type type = new TypeToken<MyCustomeChatBean.MessageInfo<ImageBean>>() {
                                }.getType();
                                MyCustomeChatBean.MessageInfo<ImageBean> mInfo = gson.fromJson(gson.toJson(info), type);
                                ImageBean img = mInfo.getInfo();
                                openBigPicture(img.image_url, itemType);
                                break;
                            }
                            case 69:
                            case 79: {
                                Type videoType = new TypeToken<MyCustomeChatBean.MessageInfo<VideoGuideBean>>() {
                                }.getType();
                                MyCustomeChatBean.MessageInfo<VideoGuideBean> videoInfo = gson.fromJson(gson.toJson(info), videoType);
                                VideoGuideBean videoBean = videoInfo.getInfo();
                                String videoUrl = videoBean.getVideo_url();
                                break;
                            }
                            case 9:
                            case 19: {
                                Type privateType = new TypeToken<MyCustomeChatBean.MessageInfo<ImageBean>>() {
                                }.getType();
                                MyCustomeChatBean.MessageInfo<ImageBean> privateInfo = gson.fromJson(gson.toJson(info), privateType);
                                String imageUrl = privateInfo.getInfo().image_url;
                                // private images are opened without their query string
                                String url = imageUrl.substring(0, imageUrl.indexOf("?"));
                                FileLogger.debug("onItemChildClick =", url);
                                String isVip = UserPrefs.getInstance().getString("isVip", "");
                                if ("1".equals(userType)) {
                                    "1".equals(isVip);
                                }
                                // Only userType "2", or a cached isVip of "1", may open a private
                                // image; anyone else returns without opening it.
                                if (!"2".equals(userType) && !"1".equals(isVip)) {
                                    return;
                                }
                                openBigPicture(url, itemType);
                                break;
                            }
                            // The viewer opens for everyone, but only the receiver reports the
                            // read: if this user sent the row, the method returns before
                            // markBurnRead.
                            case 6:
                            case 16: {
                                Type burnType = new TypeToken<MyCustomeChatBean.MessageInfo<BurnAfterReadBean>>() {
                                }.getType();
                                MyCustomeChatBean.MessageInfo<BurnAfterReadBean> burnInfo = gson.fromJson(gson.toJson(info), burnType);
                                BurnAfterReadBean burnBean = burnInfo.getInfo();
                                openBigPicture(burnBean.getImage_url(), itemType);
                                String requestId = messageBeanData.get_request_id();
                                if (selfUid.equals(messageBeanData.getFromUser().getUid()))
                                    return;
                                markBurnRead(requestId);
                                break;
                            }
                            // Tapping an item-type-8 row only closes the bottom panel if it is
                            // open.
                            case 8:
                                if (rlBottom.getVisibility() == View.VISIBLE) {
                                    rlBottom.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.img:
                        break;
                    // Voice rows toggle playback. Tapping another row stops what is playing and
                    // resets its animation to frame 0. Tapping the same row while its animation
                    // runs stops it and returns, so a second tap acts as stop. Otherwise the
                    // tapped row starts playing and becomes playingPosition.
                    case R.id.rl_content:
                        if (i != playingPosition) {
                            if (voicePlayer != null) {
                                voicePlayer.stop();
                            }
                            if (voiceAnimation != null) {
                                voiceAnimation.selectDrawable(0);
                                voiceAnimation.stop();
                                voicePlayer = null;
                            }
                        }
                        if (i == playingPosition && voiceAnimation != null && voiceAnimation.isRunning()) {
                            if (voicePlayer != null) {
                                voicePlayer.stop();
                            }
                            if (voiceAnimation != null) {
                                voiceAnimation.selectDrawable(0);
                                voiceAnimation.stop();
                                voicePlayer = null;
                            }
                            return;
                        }
                        playVoice(view, i);
                        playingPosition = i;
                        break;
                }
            }

            // Starts the row's animation, copies its voice URL into voicePath, and plays it unless
            // the URL is empty or a recording is in progress. One AudioPlayer is reused and
            // stopped before each new clip, and the completion listener returns the animation to
            // frame 0.
            private void playVoice(View view, int position) {
                animationImage = findAnimationImage(view);
                loadVoicePath(position);
                if (TextUtils.isEmpty(voicePath) || isRecording) {
                    return;
                }
                if (voicePlayer == null) voicePlayer = new AudioPlayer();
                else voicePlayer.stop();
                voicePlayer.play(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                    }
                });
            }

            // Reads the row's info as VoiceBean and copies voice_url into the shared voicePath
            // field, the same field the recorder uses for its output file.
            private void loadVoicePath(int position) {
                MyCustomeChatBean.MessageInfo info = chatMessages.get(position).getData();
                Type type = new TypeToken<MyCustomeChatBean.MessageInfo<VoiceBean>>() {
                }.getType();
                MyCustomeChatBean.MessageInfo<VoiceBean> mInfo = gson.fromJson(gson.toJson(info), type);
                String voice_url = mInfo.getInfo().voice_url;
                voicePath = voice_url;
                FileLogger.debug("davi", "voice_url " + voice_url);
                FileLogger.debug("davi", "!audioRecorder " + !isRecording);
            }

            // Expects the row's animation_iv to hold an AnimationDrawable, or the cast throws. It
            // starts the animation and keeps it in voiceAnimation so later taps and clip
            // completion can stop it.
            @NonNull
            private ImageView findAnimationImage(View view) {
                ImageView iv = view.findViewById(R.id.animation_iv);
                voiceAnimation = (AnimationDrawable) iv.getDrawable();
                voiceAnimation.start();
                return iv;
            }
        });
    }

    /**
     * Starts BigPictureActivity with picture_type set to the item type. Plain images (0 and 10)
     * pass their index from the CustomChatCache map as PICTURE_POSITION, and a URL missing from
     * the map sends no position. Every other type passes the URL itself as picture_url. Any
     * exception while starting is dropped.
     */
    private void openBigPicture(String imageUrl, int imageType) {
        try {
            Intent intent = new Intent(this, BigPictureActivity.class);
            if (imageType != 0 && imageType != 10) {
                intent.putExtra("picture_url", imageUrl);
            } else {
                for (Map.Entry<String, Integer> entry : CustomChatCache.getInstance().getChatCountMap().entrySet()) {
                    if (entry.getKey().equals(imageUrl)) {
                        intent.putExtra("PICTURE_POSITION", entry.getValue());
                    }
                }
            }
            intent.putExtra("picture_type", imageType);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Reports a viewed burn image by its request id, sent as "id", behind the loading view.
     * Success leaves the rows untouched; in this screen only pictureBurn changes a burn row's
     * status.
     */
    private void markBurnRead(String requestId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", requestId);
        showLoading();
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {
                                              hideLoading();

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              hideLoading();
                                              BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.message/burn");
    }

    /**
     * Set by the keyboard observer; onClick reads it to decide whether to hide the soft keyboard.
     */
    boolean isKeyboardShown = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send:
                // Blank or whitespace-only input shows a toast and sends nothing.
                if (TextUtils.isEmpty(getTrimmedText(etInputContent))) {
                    ToastUtils.show(this, getResources().getString(R.string.not_be_empty_text));
                    return;
                }
                // The text is not added to the list. Clearing the field right after the request
                // starts makes inputWatcher disable the send button.
                pendingText = getTrimmedText(etInputContent);
                sendTextMessage();
                etInputContent.setText("");
                break;
            case R.id.iv_add:
                // Hides the keyboard first so it and the panel are not open together, then toggles
                // the attachment panel and shows the text field.
                if (isKeyboardShown) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                rlBottom.setVisibility(rlBottom.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                showTextInput();
                break;
            case R.id.iv_voice:
                // Switches between hold-to-talk and the text field. Entering voice mode also hides
                // the keyboard and the panel.
                isVoiceMode = !isVoiceMode;
                if (isVoiceMode) {
                    ivVoice.setImageResource(R.mipmap.friend_chat_keyboard);
                    if (isKeyboardShown) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    rlBottom.setVisibility(View.GONE);
                    showVoiceInput();
                } else {
                    ivVoice.setImageResource(R.mipmap.friend_chat_voice);
                    showTextInput();
                }
                break;
            case R.id.iv_back:
                closeChat();
                break;
        }
    }

    /**
     * The back button and the back key both leave through finish, whose override returns
     * push-started chats to MainActivity.
     */
    private void closeChat() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // closeChat finishes once; the default handling would finish a second time.
        closeChat();
    }

    private void showTextInput() {
        tvSendVoice.setVisibility(View.GONE);
        tvSendVoice.setClickable(false);
        etInputContent.setVisibility(View.VISIBLE);
    }

    private void showVoiceInput() {
        tvSendVoice.setVisibility(View.VISIBLE);
        tvSendVoice.setClickable(true);
        etInputContent.setVisibility(View.GONE);
    }

    /**
     * what = 1 is the message chatMessage posts 2000 ms after showing the gift tip, and it hides
     * the tip. Other values are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ivGift_.setVisibility(View.GONE);
        }
    }

    /**
     * Created once and reused. Its holder keeps the first inflated view, while the list is
     * reloaded and a new adapter bound on every show.
     */
    PopupWindow oftenLanguagePopup;

    /**
     * Shows the greeting chooser centred on the screen, 307 by 349 dp, with the window dimmed to
     * half alpha until the popup is dismissed. It is not focusable and ignores outside touches, so
     * outside taps do not close it. Its back button dismisses it and also finishes this screen;
     * its send button sends the selected greeting.
     */
    private void showOftenLanguagePopup() {
        if (null == oftenLanguagePopup) {
            View view = View.inflate(MyApplication.getAppContext(), R.layout.popup_often_language_view, null);
            oftenLanguageHolder = new PopupOftenUseLanguage(view);
            oftenLanguagePopup = new PopupWindow(view, DensityUtils.getInstance().dpToPx(MyApplication.getAppContext(), 307f), DensityUtils.getInstance().dpToPx(MyApplication.getAppContext(), 349f), true);
            oftenLanguagePopup.setFocusable(false);
            oftenLanguagePopup.setOutsideTouchable(false);
        }
        loadOftenLanguages();
        initOftenLanguageList();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        oftenLanguagePopup.showAtLocation(ll, Gravity.CENTER, 0, 0);
        oftenLanguageHolder.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oftenLanguagePopup.dismiss();
                finish();
            }
        });
        oftenLanguageHolder.tvSend.setOnClickListener(sendGreetListener);
        oftenLanguagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Set once sendGreet succeeds; loadContactStatus then skips the history load for status "2".
     */
    boolean hasGreeted = false;

    /**
     * Sends the first selected greeting. loadOftenLanguages selects the first item, and the click
     * listener keeps exactly one selected, so a loaded, non-empty list has one. If none is
     * selected, nothing is sent and the popup stays open.
     */
    View.OnClickListener sendGreetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < oftenLanguages.size(); i++) {
                OftenLanguageBean language = oftenLanguages.get(i);
                boolean isSelected = language.isSelected();
                if (isSelected) {
                    pendingText = language.getContent();
                    String id = language.getId();
                    sendGreet(id);
                    oftenLanguagePopup.dismiss();
                    break;
                }
            }
        }
    };

    /**
     * Posts the chosen greeting id to the peer. On success hasGreeted is set before
     * loadContactStatus runs again, so the recheck knows a greeting was sent. Network errors are
     * ignored.
     */
    private void sendGreet(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("id", id);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                                  hasGreeted = true;
                                                  loadContactStatus();
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.Greet/greet");
    }

    /**
     * Replaces oftenLanguages with the first page and selects its first entry. The list is cleared
     * as soon as any reply arrives, even one carrying an error code.
     */
    private void loadOftenLanguages() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_request_id", oftenLanguageRequestId);
        params.put("_rows", oftenLanguageRows);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              oftenLanguages.clear();
                                              Type type = new TypeToken<BaseListBean<OftenLanguageBean>>() {
                                              }.getType();
                                              BaseListBean<OftenLanguageBean> baseBean = gson.fromJson((object.toString()), type);
                                              if ("0".equals(baseBean.getCode())) {
                                                  List<OftenLanguageBean> list = baseBean.getData().getList();
                                                  for (int i = 0; i < list.size(); i++) {
                                                      OftenLanguageBean languageBean = list.get(i);
                                                      if (i == 0) {
                                                          languageBean.setSelected(true);
                                                      } else {
                                                          languageBean.setSelected(false);
                                                      }
                                                      oftenLanguages.add(languageBean);
                                                  }
                                                  oftenLanguageAdapter.notifyDataSetChanged();
                                              } else {
                                                  if ("1004".equals(baseBean.getCode())) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this.getApplicationContext(), baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.Greet/lists");
    }

    OftenLanguageAdapter oftenLanguageAdapter;
    /**
     * Neither paging value changes anywhere in this class, so every load fetches the same first
     * page of 20.
     */
    String oftenLanguageRequestId = "0";
    String oftenLanguageRows = "20";

    private void initOftenLanguageList() {
        oftenLanguageHolder.oftenLanguageRv.setLayoutManager(new LinearLayoutManager(this));
        oftenLanguageAdapter = new OftenLanguageAdapter(oftenLanguages, this);
        oftenLanguageHolder.oftenLanguageRv.setAdapter(oftenLanguageAdapter);
        oftenLanguageAdapter.setOnItemClickListener(oftenLanguageClickListener);
    }

    /**
     * Single choice: tapping an unselected greeting selects it and clears all others, and tapping
     * the selected one changes nothing. An out-of-range position throws inside the try and is
     * ignored.
     */
    BaseQuickAdapter.OnItemClickListener oftenLanguageClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            try {
                boolean selected = oftenLanguages.get(i).isSelected();
                if (!selected) {
                    for (int j = 0; j < oftenLanguages.size(); j++) {
                        OftenLanguageBean model = oftenLanguages.get(j);
                        if (i == j) {
                            model.setSelected(true);
                        } else {
                            model.setSelected(false);
                        }
                    }
                    oftenLanguageAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Text rows carry no info object, only msg, diamond, creation time and type. Own text gets 24
     * for userType "2" and 23 otherwise, the peer's gets 34 and 33, as in appendChatMessages.
     */
    private void addTextMessage(MessageSocketBean messageBean, String requestId) {
        String sendMsg = gson.toJson(messageBean);
        String sendType = messageBean.getData().getType();
        MyCustomeChatBean mDataBean = new MyCustomeChatBean();
        mDataBean.setFromUser(messageBean.getFromUser());
        mDataBean.setToUser(messageBean.getToUser());
        MyCustomeChatBean.MessageInfo messageInfo = new MyCustomeChatBean.MessageInfo<>();
        messageInfo.setMsg(messageBean.getData().getMsg());
        messageInfo.setDiamond(messageBean.getData().getDiamond());
        messageInfo.setCreate_at(messageBean.getData().getCreate_at());
        messageInfo.setType(messageBean.getData().getType());
        if (isSelfMessage) {
            if (userType.equals("2")) {
                mDataBean.setItemType(24);
            } else {
                mDataBean.setItemType(23);
            }
        } else {
            if (userType.equals("2")) {
                mDataBean.setItemType(34);
            } else {
                mDataBean.setItemType(33);
            }
        }
        mDataBean.setData(messageInfo);
        chatMessages.add(mDataBean);
        friendChatRv.smoothScrollToPosition(chatMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Posts pendingText to the peer. Success adds nothing locally, "1004" opens the gold-lack
     * dialog, other codes toast the server's message, and network errors are ignored.
     */
    private void sendTextMessage() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("message", pendingText);
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onError(Object object) {

                                          }

                                          @Override
                                          public void onSuccess(Object object) {
                                              BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                                              String code = baseBean.getCode();
                                              if ("0".equals(code)) {
                                              } else {
                                                  if ("1004".equals(code)) {
                                                      showGoldLackDialog();
                                                  } else {
                                                      ToastUtils.show(MineChatActivity.this, baseBean.getMsg());
                                                  }
                                              }
                                          }
                                      }
                , "post", params, "api/Room.message/sendText");
    }

    /**
     * Set on each ACTION_MOVE from isTouchOutside and read on release; when it is true, the
     * recording is cancelled instead of sent.
     */
    boolean isCancelSend = false;

    /**
     * Recording needs RECORD_AUDIO. With the permission, every touch event goes to
     * handleVoiceTouch. Without it, a press requests the permission and the gesture records
     * nothing. Returning false does not consume the event, so the view's own touch handling runs
     * as well.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            handleVoiceTouch(v, event);
        } else if (action == MotionEvent.ACTION_DOWN) {
            permissionHelper.requestAudioPermission(null);
        }
        return false;
    }

    private void handleVoiceTouch(View v, MotionEvent event) {
        // Any playing clip is stopped so recording and playback never overlap. isRecording is set
        // again on every event and cleared on ACTION_UP and ACTION_CANCEL.
        if (voicePlayer != null) voicePlayer.stop();
        isRecording = true;
        switch (event.getAction()) {
            // On press, the button shows the release-to-send text, recording starts, and the grey
            // popup appears centred over the root view with the timer hidden.
            case MotionEvent.ACTION_DOWN:
                float rawDownX = event.getX();
                float rawDownY = event.getY();
                tvSendVoice.setText(getResources().getString(R.string.voice_up_send_text));
                tvSendVoice.setBackgroundResource(R.drawable.friend_chat_input_bj_press);
                audioRecorder.start();
                recordingIcon.setVisibility(View.VISIBLE);
                recordingIcon.setVisibility(View.GONE);
                recordPopupLayout.setBackground(getResources().getDrawable(R.drawable.voice_bj_grey));
                recordingTipText.setText(getResources().getString(R.string.voice_up_cancel_send_text));
                recordingTimeText.setVisibility(View.GONE);
                recordPopup.show(v.getRootView(), Gravity.CENTER, 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving out of the button arms cancel and turns the popup pink with the undo
                // icon. Moving back disarms it and shows the running time again. The popup is
                // shown again on every move.
                boolean isOutSide = isTouchOutside(v, event);
                if (isOutSide) {
                    isCancelSend = true;
                    FileLogger.debug("davi", "外");
                    recordingIcon.setVisibility(View.VISIBLE);
                    recordingIcon.setImageResource(R.mipmap.voice_undo_send);
                    recordPopupLayout.setBackground(getResources().getDrawable(R.drawable.voice_bj_pink));
                    recordingTipText.setText(getResources().getString(R.string.voice_up_cancel_send_text));
                    recordingTimeText.setVisibility(View.GONE);
                } else {
                    isCancelSend = false;
                    FileLogger.debug("davi", "内");
                    float rawMoveX = event.getX();
                    float rawMoveY = event.getY();
                    recordPopupLayout.setBackground(getResources().getDrawable(R.drawable.voice_bj_grey));
                    recordingIcon.setVisibility(View.GONE);
                    recordingTimeText.setVisibility(View.VISIBLE);
                    recordingTipText.setText(getResources().getString(R.string.voice_move_up_cancel_send_text));
                }
                recordPopup.show(v.getRootView(), Gravity.CENTER, 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                isRecording = false;
                tvSendVoice.setText(getResources().getString(R.string.voice_hold_down_the_talk_text));
                tvSendVoice.setBackgroundResource(R.drawable.friend_chat_input_bj);
                // falls through to finish the recording
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel ends the recording. An armed cancel calls
                // audioRecorder.cancel. A recording under 1000 ms shows the too-short state, is
                // cancelled, and clears voicePath. Otherwise recordSeconds gets the whole seconds:
                // 800 ms is dropped, 2400 ms sends 2. The recorder is then stopped and the popup
                // dismissed in every case.
                isRecording = false;
                if (isCancelSend) {
                    audioRecorder.cancel();
                } else {
                    long recordTime = audioRecorder.getDuration();
                    if (recordTime < 1000) {
                        FileLogger.debug("davi", "audioRecorderUtil " + audioRecorder);
                        recordingIcon.setVisibility(View.VISIBLE);
                        recordingIcon.setImageResource(R.mipmap.voice_short);
                        recordPopupLayout.setBackground(getResources().getDrawable(R.drawable.voice_bj_grey));
                        recordingTipText.setText(getResources().getString(R.string.the_talking_time_is_too_short_text));
                        recordingTimeText.setVisibility(View.GONE);
                        recordPopup.show(v.getRootView(), Gravity.CENTER, 0, 0);
                        audioRecorder.cancel();
                        voicePath = "";
                    } else {
                        recordSeconds = recordTime / 1000;
                    }
                }
                audioRecorder.stop();
                recordPopup.dismiss();
                break;
        }
    }

    /**
     * Compares screen coordinates. A touch is outside when it is left or right of the view's
     * edges, or more than 40 px above its top; anything below the view still counts as inside.
     * Example: for a view at x 100, y 1500, 200 px wide, raw (250, 1480) is inside, while raw
     * (250, 1450) is outside because 1450 < 1460.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        int x = 0;
        int y = 0;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        x = location[0];
        y = location[1];
        if (event.getRawX() < x
                || event.getRawX() > (x + v.getWidth())
                || event.getRawY() < (y - 40)) {
            return true;
        }
        return false;
    }

    /**
     * Hides the coin tip at once and tells the server through closeTip. The reply is ignored, so
     * the tip stays hidden here even if that call fails.
     */
    @OnClick(R.id.cancel_show_tip_tv)
    public void cancelShowMsgCoinTips() {
        messageCoinTipsLayout.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
                                          @Override
                                          public void onSuccess(Object o) {
                                          }

                                          @Override
                                          public void onError(Object o) {
                                          }
                                      }
                , "post", params, "api/Room.Message/closeTip");
    }

    /**
     * Clears the running flag set in onCreate and the static currentChatUid, and stops any voice
     * still playing. Because currentChatUid is static, a second chat screen overwrites it, and
     * whichever instance is destroyed clears it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefsHelper.getInstance().putBoolean("isMessageChatRunning", false);
        currentChatUid = null;
        if (voicePlayer != null) voicePlayer.stop();
    }

    /**
     * A push-started chat disconnects the socket it connected in initView and brings MainActivity
     * forward, clearing the activities above it, before this screen finishes.
     */
    @Override
    public void finish() {
        if (isStartByPush) {
            SocketManager.getInstance().disconnect();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Binds the ButterKnife views once the base onCreate returns, creates permissionHelper, and
     * sets "isMessageChatRunning", which onDestroy clears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        permissionHelper = new PermissionHelper(this);
        permissionHelper.onCreate(this, savedInstanceState);
        PrefsHelper.getInstance().putBoolean("isMessageChatRunning", true);
    }

    /**
     * Shown for response code "1004" from the send, list, greeting, burn and contact-status calls.
     * It is built once and reused: confirm opens ChargeActivity, cancel opens the invite share,
     * and both dismiss it.
     */
    private void showGoldLackDialog() {
        if (goldLackDialog == null) {
            String goldLackTips = getString(R.string.charge_tips_by_gold_lack);
            goldLackDialog = new ConfirmDialog(MineChatActivity.this, goldLackTips, true);
            goldLackDialog.setConfirmText(getString(R.string.to_charge));
            goldLackDialog.setCancelText(getString(R.string.to_get_money));
            goldLackDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MineChatActivity.this, ChargeActivity.class);
                    startActivity(intent);
                    goldLackDialog.dismiss();
                }
            });
            goldLackDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new InviteShareLauncher(MineChatActivity.this).openInviteShare();
                    goldLackDialog.dismiss();
                }
            });
        }
        goldLackDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_chat;
    }

    /**
     * Holds the greeting popup's list, send and back views, bound with ButterKnife to the popup's
     * inflated view rather than to the activity.
     */
    class PopupOftenUseLanguage {
        @BindView(R.id.often_language_rv)
        RecyclerView oftenLanguageRv;
        @BindView(R.id.tv_send)
        TextView tvSend;
        @BindView(R.id.iv_back)
        ImageView ivBack;

        public PopupOftenUseLanguage(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
