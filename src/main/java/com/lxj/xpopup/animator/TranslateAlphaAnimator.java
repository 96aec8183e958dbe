/*
 * Slides a popup view in from one screen edge while fading it in, and back out the same way.
 * initAnimator() saves the resting translation, hides the view, pushes it off by its own measured
 * width or height and saves that offset. animateShow() then runs from the offset to the resting
 * values, and animateDismiss() runs back again. initAnimator() must run before either animation,
 * since both read the four saved fields.
 */
package com.lxj.xpopup.animator;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

public class TranslateAlphaAnimator extends PopupAnimator {
    /**
     * Resting translation, read in initAnimator() before any offset is applied; animateShow()
     * always ends here.
     */
    private float defTranslationX;
    private float defTranslationY;

    /**
     * Translation just after applyTranslation(). From the right with width 300 and resting X 20,
     * start X is 300 and start Y stays the resting Y.
     */
    private float startTranslationX;
    private float startTranslationY;
    public TranslateAlphaAnimator(View targetView, PopupAnimation popupAnimation) {
        super(targetView, popupAnimation);
    }

    /**
     * Reads the resting values before applyTranslation() overwrites them. Swapping these steps
     * would save the offset as the resting position, and the popup would end off screen.
     */
    @Override
    public void initAnimator() {
        // save dest translation
        defTranslationX = targetView.getTranslationX();
        defTranslationY = targetView.getTranslationY();

        // Start invisible so the off-screen start position never shows before animateShow() runs.
        targetView.setAlpha(0f);

        // applyTranslation() offsets by the measured size, so the view must be measured first; an unmeasured view
        // reports 0 and gets no offset.
        applyTranslation();
        startTranslationX = targetView.getTranslationX();
        startTranslationY = targetView.getTranslationY();
    }

    /**
     *  set start offset by the view's own size
     */
    private void applyTranslation() {
        int screenCenterX = XPopupUtils.getWindowWidth(targetView.getContext()) / 2;
        int viewCenterX = targetView.getMeasuredWidth() / 2;
        int screenCenterY = XPopupUtils.getWindowHeight(targetView.getContext()) / 2;
        int viewCenterY = targetView.getMeasuredHeight() / 2;
        // Only the four TranslateAlpha cases move the view; any other value leaves translation as
        // is and the popup only fades. The offset replaces the resting translation: width 300 from
        // the left gives translationX -300.
        switch (popupAnimation) {
            case TranslateAlphaFromLeft:
                targetView.setTranslationX(-targetView.getMeasuredWidth());
                break;
            case TranslateAlphaFromTop:
                targetView.setTranslationY(-targetView.getMeasuredHeight());
                break;
            case TranslateAlphaFromRight:
                targetView.setTranslationX(targetView.getMeasuredWidth());
                break;
            case TranslateAlphaFromBottom:
                targetView.setTranslationY(targetView.getMeasuredHeight());
                break;
        }
    }
    @Override
    public void animateShow() {
        // Duration is read from XPopup on each call rather than stored.
        targetView.animate()
                .translationY(defTranslationY)
                .translationX(defTranslationX)
                .alpha(1f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(XPopup.getAnimationDuration())
                .start();
    }
    /**
     * ViewPropertyAnimator starts from the view's current values, so a dismiss begun mid-show
     * turns back from wherever the view is.
     */
    @Override
    public void animateDismiss() {
        // Returns to the start offset captured in initAnimator(), so dismissal slides out the way it came in.
        targetView.animate()
                .translationY(startTranslationY)
                .translationX(startTranslationX)
                .alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(XPopup.getAnimationDuration())
                .start();
    }
}
