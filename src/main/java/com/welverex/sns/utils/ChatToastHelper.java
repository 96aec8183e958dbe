/*
 * Shows an incoming chat message as a custom toast at the top of the screen, built from view_toast
 * and filled with the sender's avatar (through Glide), nickname and text. Tapping the toast's
 * layout opens MineChatActivity for that sender. A lazily created singleton holds the current
 * Activity, which must be set through setActivity before showMessageToast does anything. After
 * building the Toast, the code reaches into its internal "mTN" object by reflection, first to
 * change its window parameters and then to cache the show/hide methods and the "mNextView" field
 * that showToast and hideToast use; the Handler drives those two calls by message code.
 */
package com.welverex.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;
import com.welverex.sns.activity.MineChatActivity;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.view.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChatToastHelper {

    private static ChatToastHelper instance;

    private Activity activity;
    private Toast toast;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the Activity
     * set on it is shared by every caller.
     */
    public static ChatToastHelper getInstance() {
        if (instance == null) {
            instance = new ChatToastHelper();
        }
        return instance;
    }

    /**
     * The stored Activity serves as the Context for inflating the layout, for Glide and for the
     * click Intent; it stays referenced here until replaced.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * These four fields are filled only by initReflection and stay null if its lookups fail, which
     * showToast and hideToast then hit as caught exceptions.
     */
    private Object toastTN;
    private Method show;
    private Method hide;
    private Field mNextView;
    private final int msgShow = 1;
    private final int msgHide = 0;
    /**
     * In milliseconds: on msgShow, msgHide is scheduled 3000 ms, that is three seconds, later.
     */
    private long displayDuration = 3000;

    /**
     * Reads message.getFromUser() and message.getData() with no null checks, so the message must
     * carry both a sender and data.
     */
    public void showMessageToast(MessageSocketBean message) {
        if (activity == null) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.view_toast, null);
        RelativeLayout viewLayout = toastView.findViewById(R.id.view_layout);
        CircleImageView headImg = toastView.findViewById(R.id.head_img);
        TextView tvNickname = toastView.findViewById(R.id.tv_nickname);
        TextView tvMessage = toastView.findViewById(R.id.tv_message);

        Glide.with(activity)
                .load(message.getFromUser().getAvatar())
                .into(headImg);

        tvNickname.setText(message.getFromUser().getNickname());
        tvMessage.setText(message.getData().getMsg());

        // Each call builds a fresh Toast and overwrites the field, so later reflection and hiding
        // act only on the newest toast.
        toast = new Toast(activity);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,0);

        // Must run after the Toast exists, because it edits mTN's parameters. The flags are
        // assigned rather than OR-ed, which leaves only these two; width -1 and height -2 are
        // MATCH_PARENT and WRAP_CONTENT.
        adjustToastWindow();
        // Runs after toast is assigned, since it reads mTN from the current toast to cache the
        // show and hide handles.
        initReflection();

        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the handler to hide the toast before starting the chat screen, which
                // receives the sender's uid, their nickname and click_toast set to "1".
                handler.sendEmptyMessage(msgHide);
                Intent intent = new Intent(activity, MineChatActivity.class);
                intent.putExtra("toUid", message.getFromUser().getUid());
                intent.putExtra("to_nickname", message.getFromUser().getNickname());
                intent.putExtra("click_toast", "1");
                activity.startActivity(intent);
            }
        });

        toast.show();
    }

    private void adjustToastWindow() {
        try {
            Object mTN = getDeclaredFieldValue(toast, "mTN");
            if (mTN != null) {
                Object mParams = getDeclaredFieldValue(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.flags =
                              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width =  -1;
                    params.height =  -2;
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared on a superclass
     * raises NoSuchFieldException, which adjustToastWindow catches and prints.
     */
    private static Object getDeclaredFieldValue( Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = object.getClass();
        Field declaredField = clazz.getDeclaredField(fieldName);
        if (declaredField != null) {
            declaredField.setAccessible(true);
            return declaredField.get(object);
        }
        return null;
    }

    /**
     * Catches each lookup failure separately and prints it; fields not reached before a failure
     * keep their earlier values, or null on the first run.
     */
    public void initReflection() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            toastTN = tnField.get(toast);
            show = toastTN.getClass().getDeclaredMethod("show");
            hide = toastTN.getClass().getDeclaredMethod("hide");
            mNextView = toastTN.getClass().getDeclaredField("mNextView");
            mNextView.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Above SDK 14, this writes the toast's current view into mNextView and looks up show afresh
     * before invoking it; otherwise it uses the cached method. Any exception, including one from a
     * null toastTN, is printed and swallowed.
     */
    public void showToast() {
        try {
            if (Build.VERSION.SDK_INT > 14) {
                // 先设置mNextView再调用show
                Field mNextViewField = toastTN.getClass().getDeclaredField("mNextView");
                mNextViewField.setAccessible(true);
                LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = toast.getView();
                mNextViewField.set(toastTN, mView);
                Method show = toastTN.getClass().getDeclaredMethod("show");
                show.invoke(toastTN);
            } else {
                show.invoke(toastTN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the cached hide method; a null hide or toastTN surfaces as the caught
     * NullPointerException.
     */
    private void hideToast() {
        try {
            hide.invoke(toastTN);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the helper, so
     * getInstance must first be called on a thread with a Looper. msgShow schedules its own hide
     * before showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgShow:
                    handler.sendEmptyMessageDelayed(msgHide, displayDuration);
                    showToast();
                    break;
                case msgHide:
                    hideToast();
            }
        }
    };

}
