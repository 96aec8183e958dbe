package com.welverex.sns.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A ConfirmDialog with a bold title above its message.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    public ConfirmDialog2(Context context, String title, String message, boolean showCancel) {
        super(context, message, showCancel);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setPadding(0, 0, 0, dp(12));
        rootLayout.addView(tvTitle, 0);
    }
}
