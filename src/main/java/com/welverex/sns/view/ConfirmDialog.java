package com.welverex.sns.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welverex.sns.utils.DensityUtils;

/**
 * A message with a confirm button and, when showCancel is true, a cancel button. Either button
 * dismisses the dialog until a listener is set for it.
 */
public class ConfirmDialog extends Dialog {
    protected LinearLayout rootLayout;
    private TextView tvConfirm;
    private TextView tvCancel;

    public ConfirmDialog(Context context, String content, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(20);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(padding, padding, padding, dp(8));
        rootLayout.setMinimumWidth(dp(280));

        TextView tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setTextSize(16);
        tvContent.setTextColor(Color.parseColor("#333333"));
        rootLayout.addView(tvContent);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.END);
        buttonLayout.setPadding(0, dp(12), 0, 0);
        tvCancel = addButton(buttonLayout, "取消", Color.parseColor("#999999"));
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        tvConfirm = addButton(buttonLayout, "确定", Color.parseColor("#FF4636"));
        rootLayout.addView(buttonLayout);
        setContentView(rootLayout);
    }

    private TextView addButton(LinearLayout parent, String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(button);
        return button;
    }

    protected int dp(float value) {
        return DensityUtils.getInstance().dpToPx(getContext(), value);
    }

    public void setConfirmText(CharSequence text) {
        tvConfirm.setText(text);
    }

    public void setCancelText(CharSequence text) {
        tvCancel.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }
}
