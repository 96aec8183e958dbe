/*
 * A non-focusable, non-touchable PopupWindow laid over the screen, which show moves in place
 * instead of reopening.
 */
package com.welverex.sns.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The indicator shown while a voice message is recorded (microphone, tip and duration).
 */
public class RecordPopup extends PopupWindow {

    public RecordPopup(Context context, View contentView, int width, int height) {
        super(contentView, width, height, false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without touch, events fall through to the window beneath, so the gesture that drives the
        // recording keeps reaching its own view.
        setTouchable(false);
    }

    /**
     * Shows the popup at the given place, or moves it there when it is already showing, so that
     * repeated calls during one gesture keep a single popup.
     */
    public void show(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            // Passing -1 for width and height keeps the current size, so only the position
            // changes.
            update(x, y, -1, -1);
        } else {
            showAtLocation(parent, gravity, x, y);
        }
    }
}
