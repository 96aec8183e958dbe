// Stand-in for XPopup's PopupAnimator (library not served by any registry).
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/** Moves one view of a popup in and out. */
public abstract class PopupAnimator {
    protected View targetView;
    protected PopupAnimation popupAnimation;

    public PopupAnimator(View targetView, PopupAnimation popupAnimation) {
        this.targetView = targetView;
        this.popupAnimation = popupAnimation;
    }

    /** Called once the view is measured, before the first animateShow. */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
