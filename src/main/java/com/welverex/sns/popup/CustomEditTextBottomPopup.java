/*
 * Shows a bottom popup where the user writes a comment on one moment and posts it to the server.
 * onCreate looks up the input and send views, wires the listeners, and then reads the stored
 * nickname. A text watcher enables the send icon only while the trimmed text is non-empty. A send
 * click saves the trimmed text in commentContent, clears the field and calls sendComment, which
 * posts the moment id and content. When the server returns code "0", a comment bean with that
 * content and the nickname is posted on the default EventBus and the popup closes; any other code
 * shows the server's message.
 */
package com.welverex.sns.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BottomPopupView;
import com.welverex.sns.R;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.MomentsListBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 朋友圈的输入框弹窗
 */
public class CustomEditTextBottomPopup extends BottomPopupView {

    private EditText inputEditText;
    private ImageView sendButton;

    // 输入内容
    private String commentContent;
    /**
     * The moment being commented on; its id is sent as moments_id, so it must be set before send
     * is pressed.
     */
    private MomentsListBean.ListBean moment;
    private String nickname;

    public CustomEditTextBottomPopup(@NonNull Context context, MomentsListBean.ListBean moment) {
        super(context);
        this.moment = moment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initListeners();
        // The nickname is only used after a successful send, to label the locally broadcast
        // comment; an empty string is used when none is stored.
        nickname = UserPrefs.getInstance().getString("nickName", "");
    }

    /**
     * 初始化监听
     */
    private void initListeners() {

        // 文本变化监听
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty: "  " trims to length 0, which shows the
                // grey icon and blocks clicks, while " a" trims to length 1 and enables sending.
                if (s.toString().trim().length() > 0) {
                    sendButton.setImageResource(R.mipmap.friend_chat_send_blue);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setImageResource(R.mipmap.paper_airplane);
                    sendButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送消息
                commentContent = inputEditText.getText().toString().trim();

                // The field is cleared before the request starts, so while the call is pending the
                // text lives only in commentContent, where buildCommentParams and both callbacks
                // read it.
                inputEditText.setText("");
                sendComment();
            }
        });
        // setOnClickListener makes the button clickable; it stays off until there is text.
        sendButton.setClickable(false);
    }


    /**
     * 发送评论
     */
    private void sendComment() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object str) {
                // The response string is parsed into BaseBean, and only the code "0" counts as
                // success; any other code leaves the popup open with the typed text already
                // cleared.
                BaseBean baseBean = new Gson().fromJson(str.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    MomentsListBean.ListBean.CommentBean commentBean = new MomentsListBean.ListBean.CommentBean();
                    commentBean.setContent(commentContent);
                    commentBean.setNickname(nickname);
                    // Subscribers receive only the content and nickname; no id or time is set on
                    // this bean.
                    EventBus.getDefault().post(commentBean);

                    Log.d("onSuccess()", commentBean + "commentBean");

                    dismiss();
                } else
                    ToastUtils.show(getContext(), baseBean.getMsg());
            }

            @Override
            public void onError(Object str) {
                // The input was cleared on send; the comment comes back so it can be sent again.
                inputEditText.setText(commentContent);
                ToastUtils.show(getContext(), R.string.submit_fail_toast);
            }
        }, "post", buildCommentParams(), "api/Third.Moments/addComment");
    }

    /**
     * 构建评论参数
     */
    private HashMap<String, String> buildCommentParams() {
        // Both values come from fields: moments_id from the constructor's moment, and content from
        // the text captured at click time.
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", moment.getId()); // 朋友圈ID
        params.put("content", commentContent); // 内容
        return params;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        inputEditText = findViewById(R.id.et_input_content);
        sendButton = findViewById(R.id.iv_send);

        // Tapping the surrounding container closes the popup without sending.
        findViewById(R.id.layout_contain).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        inputEditText.setFocusable(true);
        // Focus and the cursor are requested in a runnable posted on the input view, which runs
        // 500 ms after the views are set up.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.setCursorVisible(true);
                inputEditText.requestFocus();
            }
        }, 500);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_edittext_bottom_popup;
    }
}
