/*
 * Customer-service chat screen that loads message history page by page over HTTP, appends live
 * messages delivered to updateChatMessage through EventBus, and sends text or pictures. A picture
 * comes from the gallery callback or from the camera result in onActivityResult, and is passed to
 * uploader.uploadFile. uploadCallback then turns the returned key into a URL and calls sendImage.
 * Fields carry state between these asynchronous steps: messageText feeds the text send,
 * imageWidth, imageHeight and uploadedImageUrl feed the image send, and lastRequestId is the
 * paging cursor. toUid is read in initData, and every request and read receipt after that depends
 * on it.
 */
package com.welverex.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.adapter.ChatMessageAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.CustomMessageHasReadBean;
import com.welverex.sns.bean.CustomeChatBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.gallery.GalleryHolder;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.socket.SocketManager;
import com.welverex.sns.upload.UploadCallback;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.CustomChatCache;
import com.welverex.sns.utils.KeyboardHeightObserver;
import com.welverex.sns.utils.OssUploader;
import com.welverex.sns.utils.PermissionHelper;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class CustomeChatActivity extends BaseActivity {

    @BindView(R.id.swipeLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.message_rv)
    RecyclerView recyclerView;
    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.chat_edt)
    EditText editChat;

    private List<CustomeChatBean> chatList;
    private ChatMessageAdapter adapter;
    /**
     * Static flag set in onCreate and cleared in onDestroy, so code outside this class can test
     * whether the chat screen is up.
     */
    public static boolean isActive;

    /**
     * Paging cursor sent as _request_id. It is empty for the first page, then holds the
     * _request_id of item 0 of the last non-empty page, which is the item placed at the top of
     * chatList.
     */
    private String lastRequestId = "";

    private String toUid;
    private String messageText;
    private int imageWidth;
    private int imageHeight;
    private String uploadedImageUrl;

    private PermissionHelper photoPicker;


    private OssUploader uploader;
    /**
     * Becomes true on the first pull-down and is never reset here, so every later page load keeps
     * the scroll anchored near the old top instead of jumping to the end.
     */
    private boolean isRefreshing;
    Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploader = new OssUploader();
        isActive = true;
        photoPicker = new PermissionHelper(this);
    }

    private void postUnReadMsgUpdate() {
        UnReadMsgUpdateEvent unReadMsgUpdateEvent = new UnReadMsgUpdateEvent();
        EventBus.getDefault().post(unReadMsgUpdateEvent);
    }

    /**
     * Builds {"type":"message.read","data":{"from_uid":fromUid}} and sends it over the shared
     * socket. If building the JSON fails, the stack trace is printed and whatever was built so far
     * is still sent.
     */
    private void sendMessageRead(String fromUid) {
        JSONObject sendReadMessageBean = new JSONObject();
        JSONObject innerMessageBean = new JSONObject();

        try {
            sendReadMessageBean.put("type", "message.read");
            innerMessageBean.put("from_uid", fromUid);
            sendReadMessageBean.put("data", innerMessageBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.getInstance().send(sendReadMessageBean.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.custome_chat_activity;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("客服");
        chatList = new ArrayList<>();
        adapter = new ChatMessageAdapter(chatList);
        // Looks the tapped URL up in the map cacheImageUrls last stored. A match adds its
        // image-only index as PICTURE_POSITION. With no match the extra is left out and the viewer
        // is started anyway.
        adapter.setOnChatImageClickListener(new ChatMessageAdapter.OnChatImageClickListener() {
            @Override
            public void onImageClick(String imageUrl) {
                Intent intent = new Intent(CustomeChatActivity.this, BigPictureActivity.class);
                Map<String, Integer> imagePositions = CustomChatCache.getInstance().getChatCountMap();
                for (Map.Entry<String, Integer> entry : imagePositions.entrySet()) {
                    if (entry.getKey().equals(imageUrl)) {
                        intent.putExtra("PICTURE_POSITION", entry.getValue());
                    }
                }
                intent.putExtra("picture_type", 0);
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Only the IME send action is handled. Returning false leaves the event unconsumed, so the
        // editor's default handling still runs.
        editChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // The trimmed text is kept in a field because buildTextParams reads it
                        // later, when sendText builds its request.
                        messageText = editChat.getText().toString().trim();
                        if (TextUtils.isEmpty(messageText)) {
                            ToastUtils.show(CustomeChatActivity.this, R.string.input_is_empty_toast);
                        } else {
                            sendText();
                        }
                        break;
                }
                return false;
            }
        });

        initRefresh();
        KeyboardHeightObserver.attach(this, keyboardListener);

    }




    /**
     * Only pull-down is enabled. Each pull loads one older page through onPullRefresh.
     */
    private void initRefresh() {
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                CustomeChatActivity.this.onPullRefresh();
            }
        });
    }

    private void onPullRefresh() {
        isRefreshing = true;
        // Tells the adapter that later loads are not the first load, before the request goes out.
        adapter.setFirstLoad(false);
        fetchMessageList();
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the peer uid from the "customeService" preference, with "" as the default. All
        // list, send and read requests are sent with this value as to_uid.
        toUid = PrefsHelper.getInstance().getString("customeService", "");
        // History and the FAQ request run only when AppConfigCache.isEnabled() returns false. The
        // read receipt and the unread-count event below are sent in both cases.
        if (!AppConfigCache.isEnabled()) {
            showLoading();
            fetchMessageList();
            requestFaq();
        }
        sendMessageRead(toUid);
        postUnReadMsgUpdate();
    }

    /**
     * Posts with empty params. Either outcome only ends the refresh indicator after a 1000 ms
     * delay, and the response body is not read here.
     */
    private void requestFaq() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object msg) {
                swipeRefreshLayout.finishRefresh(1000);
            }

            @Override
            public void onError(Object msg) {
                swipeRefreshLayout.finishRefresh(1000);

            }
        }, "post", new HashMap<>(), "api/Room.Message/sendFaq");
    }


    /**
     * Rebuilds the URL-to-position map over the whole chat. Every item must have non-null data
     * and type; text items built from the socket have no info. Positions count only image messages, and a repeated URL keeps its first
     * index. For example, [image A, text, image B, image A] gives {A:0, B:1}.
     */
    private void cacheImageUrls() {
        // LinkedHashMap keeps the URLs in the order they were first seen, so iterating the stored
        // map follows chat order.
        HashMap<String, Integer> chatCountMap = new LinkedHashMap<>();
        List<String> urls = new ArrayList<>();
        for (CustomeChatBean item : chatList) {
            String imageUrl = item.getData().getInfo() == null ? null : item.getData().getInfo().getImage_url();
            String type = item.getData().getType();
            if (type.equals("image") &&imageUrl != null) {
                urls.add(imageUrl);
            }
        }
        if (urls.size() > 0) {
            for (int i =0; i < urls.size(); i++) {
                if (!chatCountMap.containsKey(urls.get(i))) {
                    chatCountMap.put(urls.get(i), i);
                }
            }
        }
        // Replaces the shared map that onImageClick reads, so it has to be rebuilt after every
        // change to chatList that can add an image.
        CustomChatCache.getInstance().setChatCountMap(chatCountMap);
    }


    /*-------------------------------------------
     * 点击事件start
     --------------------------------------------*/
    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }


    /**
     * Extra panel toggled by tapping input_layout. keyboardListener also hides it when the
     * keyboard opens.
     */
    @BindView(R.id.layout_bottom)
    LinearLayout llBottom;
    @OnClick(R.id.input_layout)
    public void showBottomLayout() {
        // The keyboard is hidden before toggling, so the panel is not shown on top of an open
        // keyboard. onKeyboardOpened does the same in the other direction.
        hideKeyboard();
        if (llBottom.isShown()) {
            llBottom.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.action_photo)
    public void takePicture() {
        // When permission is denied, nothing happens and no message is shown.
        photoPicker.requestCameraPermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                // The camera result arrives in onActivityResult, which handles only
                // TAKE_IMAGE_REQUEST_CODE with RESULT_OK.
                GalleryHolder.getInstance().openCamera(CustomeChatActivity.this);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @OnClick(R.id.action_picture)
    public void selectPhoto() {
        photoPicker.requestStoragePermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * The result arrives in onSingleResult. The meaning of the final argument 2 is decided inside
     * GalleryHolder.
     */
    private void openGallery() {
        GalleryHolder.getInstance().openGallery(this, new GalleryHolder.GalleryResultCallback() {
            @Override
            public void onSingleResult(cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent event) {
                MediaBean mediaBean = event.getResult();
                String chatImagePath;
                // event.isOriginalPicture() decides whether mediaBean.getOriginalPath() or mediaBean.getThumbnailBigPath() is uploaded.
                if (event.isOriginalPicture()) {
                    chatImagePath = mediaBean.getOriginalPath();
                } else {
                    chatImagePath = mediaBean.getThumbnailBigPath();
                }
                // The size is stored now because buildImageParams reads it only after the upload
                // finishes.
                imageWidth = event.getResult().getWidth();
                imageHeight = event.getResult().getHeight();
                // The loading state stays on until uploadCallback fails or sendImage gets a
                // response.
                showLoading();
                // uploadCallback is shared with the camera path, so whichever upload finishes last
                // sets uploadedImageUrl.
                uploader.uploadFile(chatImagePath, uploadCallback);
            }

            @Override
            public void onImageResult(Object msg) {

            }
        }, 2);
    }

    /**
     * Posts the uploaded picture. On success only a non-"0" code is acted on, by showing its msg.
     * chatList is not changed here, because entries are added only by fetchMessageList and
     * updateChatMessage.
     */
    private void sendImage() {
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request(new ResponseCallback() {
            @Override
            public void onSuccess(Object msg) {
                hideLoading();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<SocketBaseBean<CustomeChatBean>>>() {
                }.getType();
                BaseListBean<SocketBaseBean<CustomeChatBean>> imageListBean = gson.fromJson((String) msg, type);
                if (!"0".equals(imageListBean.getCode())) {
                    ToastUtils.show(CustomeChatActivity.this, imageListBean.getMsg());
                }

            }

            @Override
            public void onError(Object msg) {
                hideLoading();
            }
        }, "post", buildImageParams(), "api/Room.message/sendImage");
    }

    /**
     * Reads the fields left by the latest upload. uploadCallback calls this only after it has set
     * uploadedImageUrl.
     */
    private HashMap<String, String> buildImageParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("image_height", String.valueOf(imageHeight));
        params.put("image_width", String.valueOf(imageWidth));
        params.put("image_url", uploadedImageUrl);
        params.put("to_uid", toUid);
        return params;
    }

    /**
     * Loads one page and puts it in front of chatList. For example, with 20 messages shown and a
     * 20-item page on refresh, the list grows to 40 and scrollToPositionWithOffset(19, 0) puts the
     * last new item at the top, so the old messages stay just below. On the first load the view
     * scrolls to the last item instead.
     */
    private void fetchMessageList() {
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request(new ResponseCallback() {
            @Override
            public void onSuccess(Object msg) {
                hideLoading();
                swipeRefreshLayout.finishRefresh(1000);
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<SocketBaseBean<CustomeChatBean>>>() {
                }.getType();
                BaseListBean<SocketBaseBean<CustomeChatBean>> customerChatListBean = gson.fromJson((String) msg, type);
                // With code "0" but an empty or null list, nothing is added and lastRequestId
                // stays the same, but the image cache is still rebuilt and
                // CustomMessageHasReadBean is still posted.
                if ("0".equals(customerChatListBean.getCode())) {
                    List<SocketBaseBean<CustomeChatBean>> socketBaseBeanList = customerChatListBean.getData().getList();
                    if (socketBaseBeanList != null && !socketBaseBeanList.isEmpty()) {
                        List<CustomeChatBean> chatBeanList = new ArrayList<>();
                        lastRequestId = socketBaseBeanList.get(0).get_request_id();
                        for (SocketBaseBean<CustomeChatBean> customeChatBeanSocketBaseBean : socketBaseBeanList) {
                            chatBeanList.add(customeChatBeanSocketBaseBean.getData());
                        }
                        chatList.addAll(0, chatBeanList);
                        adapter.notifyDataSetChanged();
                        if (isRefreshing) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // chatBeanList.size() - 1 is the index of the newest item in the page
                            // just added at the front.
                            layoutManager.scrollToPositionWithOffset(chatBeanList.size() - 1, 0);
                        } else {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                    cacheImageUrls();
                    EventBus.getDefault().post(new CustomMessageHasReadBean());
                } else {
                    ToastUtils.show(CustomeChatActivity.this, customerChatListBean.getMsg());
                }
            }

            @Override
            public void onError(Object msg) {
                hideLoading();
                swipeRefreshLayout.finishRefresh(1000);
            }
        }, "post", buildListParams(), "api/Room.message/lists");
    }

    /**
     * Asks for 20 rows per page. The first call sends an empty _request_id.
     */
    private HashMap<String, String> buildListParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", lastRequestId);
        params.put("_rows", "20");
        params.put("to_uid", toUid);
        return params;
    }



    /**
     * Posts the text in messageText. With code "0" the input is cleared. The message is not added
     * to chatList here, and errors are ignored.
     */
    private void sendText() {
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request(new ResponseCallback() {
            @Override
            public void onSuccess(Object msg) {
                cn.finalteam.rxgalleryfinal.utils.Logger.d("onSuccess() --- ");
                Gson gson = new Gson();
                BaseBean sendResult = gson.fromJson((String) msg, BaseBean.class);
                if ("0".equals(sendResult.getCode())) {
                    editChat.setText("");
                } else {
                    ToastUtils.show(CustomeChatActivity.this, sendResult.getMsg());
                }
            }

            @Override
            public void onError(Object msg) {
            }
        }, "post", buildTextParams(), "api/Room.message/sendText");
    }

    private HashMap<String, String> buildTextParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("message", messageText);
        params.put("to_uid", toUid);
        return params;
    }


    /**
     * A read receipt for toUid is sent for every incoming socket message, before any filtering.
     * Only messages whose sender or receiver is toUid are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChatMessage(SocketBaseBean<MessageSocketBean> messageSocketBean) {
        sendMessageRead(toUid);
        MessageSocketBean messageSocketBeanData = messageSocketBean.getData();
        String chatFromUid = messageSocketBeanData.getFromUser().getUid();
        if (toUid.equals(chatFromUid) || toUid.equals(messageSocketBeanData.getToUser().getUid())) {
            String data = gson.toJson(messageSocketBeanData);
            String msgType = messageSocketBeanData.getData().getType();
            // Text messages are built field by field from sender, receiver, msg, create_at and
            // type, with no info. That is why cacheImageUrls must handle a null info and is not
            // called on this branch.
            if ("text".equals(msgType)) {
                CustomeChatBean customerMsg = new CustomeChatBean();
                customerMsg.setFromUser(messageSocketBeanData.getFromUser());
                customerMsg.setToUser(messageSocketBeanData.getToUser());
                CustomeChatBean.MessageInfo messageInfo = new CustomeChatBean.MessageInfo();
                messageInfo.setMsg(messageSocketBeanData.getData().getMsg());
                messageInfo.setCreate_at(messageSocketBeanData.getData().getCreate_at());
                messageInfo.setType(messageSocketBeanData.getData().getType());
                customerMsg.setData(messageInfo);
                chatList.add(customerMsg);
            } else if ("custom_faq".equals(msgType)) {
                // The custom_faq branch and the final branch do the same thing: they serialize the
                // socket data to JSON and read it back as CustomeChatBean. This works only where
                // the two classes share field names, and the image cache is then rebuilt.
                CustomeChatBean customerMsg = gson.fromJson(data, new TypeToken<CustomeChatBean>() {
                }.getType());
                chatList.add(customerMsg);
                cacheImageUrls();
            } else {
                CustomeChatBean customeChatBean = gson.fromJson(data, new TypeToken<CustomeChatBean>() {
                }.getType());
                chatList.add(customeChatBean);
                cacheImageUrls();
            }
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Handles only a successful camera capture. The photo at RxGalleryFinalApi.fileImagePath is
     * compressed to the screen's size into a timestamp-named .png in the cache directory, and that
     * copy is uploaded. The reported width and height are the screen's size, not the photo's.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE) {
            String url = RxGalleryFinalApi.fileImagePath.getAbsolutePath();
            imageWidth = ScreenUtils.getScreenWidth(this);
            imageHeight = ScreenUtils.getScreenHeight(this);
            String output = getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
            GalleryHolder.getInstance().compressImage(url, output, imageWidth, imageHeight);
            showLoading();
            uploader.uploadFile(output, uploadCallback);
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view has focus. It does
     * nothing if the input service is unavailable.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * Shared by the camera and gallery paths. On success the key becomes a URL and the send is
     * chained. On failure only the loading state is cleared, with no message.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onSuccess(Object requestType, Object requestId, String key) {
            uploadedImageUrl = uploader.getFileUrl(key);
            sendImage();
        }

        @Override
        public void onFailure(Object requestType, ClientException clientException, ServiceException serviceException) {
            hideLoading();
        }
    };


    /**
     * Moves the input row above the keyboard by giving it a bottom margin equal to the keyboard
     * height (for example, 800 px gives a margin of 800), and resets the margin to 0 when the
     * keyboard closes. Opening the keyboard also hides the bottom panel.
     */
    private KeyboardHeightObserver.KeyboardHeightListener keyboardListener = new KeyboardHeightObserver.KeyboardHeightListener() {
        @Override
        public void onKeyboardOpened(int keyboardHeight) {
            llBottom.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutInput.getLayoutParams();
            params.setMargins(0, 0, 0, keyboardHeight);
            layoutInput.setLayoutParams(params);
        }

        @Override
        public void onKeyboardClosed(int previousKeyboardHeight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutInput.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            layoutInput.setLayoutParams(params);
        }
    };

    /**
     * Input row that the keyboard listener moves and that toggles the bottom panel when tapped.
     */
    @BindView(R.id.input_layout)
    LinearLayout layoutInput;
}
