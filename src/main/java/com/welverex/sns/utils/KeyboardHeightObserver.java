/*
 * Reports the soft keyboard opening and closing by watching the height of the window's visible
 * display frame on every global layout of the decor view. The first layout only records a
 * baseline. After that, a drop of more than 200 pixels counts as opened and a rise of more than
 * 200 counts as closed; each reports the difference and then adopts the new height as the
 * baseline. attach creates an observer and sets its listener; the view tree's layout listener
 * keeps the observer alive, and no code removes it.
 */
package com.welverex.sns.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 功能：焦点弹出时候界面上移监听
 */
public class KeyboardHeightObserver {

    private KeyboardHeightListener listener;
    private View decorView;

     int lastHeight;


    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取屏幕的高度和宽度（排除了状态栏和虚拟导航栏）
                decorView.getWindowVisibleDisplayFrame(rect);
                //得到你当前界面的最大高度
                int height = rect.height();

                // A lastHeight of zero means no baseline has been taken yet, so the first measured
                // height is only stored.
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }

                if (lastHeight == height) {
                    return;
                }
                // For example, a drop from 1800 to 1000 reports onKeyboardOpened(800). A change of
                // 200 or less, such as 1800 to 1700, is ignored without moving the baseline, so
                // small steps add up against the old height.
                if (lastHeight - height > 200) {
                    if (listener != null) {
                        listener.onKeyboardOpened(lastHeight - height);
                    }
                    lastHeight = height;
                    return;
                }

                if (height - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardClosed(height - lastHeight);
                    }
                    lastHeight = height;
                    return;
                }

            }
        });

    }


    /**
     * Private, and called only by attach; layouts that occur before it runs still set the
     * baseline, with no one notified.
     */
    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity ,  KeyboardHeightListener listener) {
        new KeyboardHeightObserver(activity).setListener(listener);
    }

    public interface KeyboardHeightListener {
        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed(int keyboardHeight);
    }
}
