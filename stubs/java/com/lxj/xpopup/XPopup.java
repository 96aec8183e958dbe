// Stand-in for XPopup's XPopup entry point and Builder (library not served by any registry).
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    private static final int ANIMATION_DURATION = 300;

    public static int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    public static class Builder {
        private Boolean dismissOnTouchOutside = Boolean.TRUE;
        private boolean enableDrag = true;

        public Builder(Context context) {
        }

        /** Whether a tap on the shade outside the popup's content closes it (default true). */
        public Builder dismissOnTouchOutside(Boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Whether a bottom popup can be dragged down to close it (default true). */
        public Builder enableDrag(boolean enableDrag) {
            this.enableDrag = enableDrag;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setDismissOnTouchOutside(dismissOnTouchOutside == null || dismissOnTouchOutside);
            popupView.setEnableDrag(enableDrag);
            return popupView;
        }
    }
}
