package com.welverex.sns.view;

import android.content.Context;

/**
 * A message with a single confirm button.
 */
public class HintDialog extends ConfirmDialog {

    public HintDialog(Context context, String message) {
        super(context, message, false);
    }
}
