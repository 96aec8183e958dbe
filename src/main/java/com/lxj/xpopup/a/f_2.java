package com.lxj.xpopup.a;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

public class f_2 extends PopupAnimator {
    private float e;
    private float f;

    private float c;
    private float d;
    public f_2(View targetView, PopupAnimation popupAnimation) {
        super(targetView, popupAnimation);
    }

    @Override
    public void initAnimator() {
        // save dest translation
        e = targetView.getTranslationX();
        f = targetView.getTranslationY();

        // Start invisible so the off-screen start position never shows before animateShow() runs.
        targetView.setAlpha(0f);

        // d() offsets by the measured size, so the view must be measured first; an unmeasured view
        // reports 0 and gets no offset.
        d();
        c = targetView.getTranslationX();
        d = targetView.getTranslationY();
    }

    /**
     *  set start offset by the view's own size
     */
    private void d() {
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
        targetView.animate()
                .translationY(f)
                .translationX(e)
                .alpha(1f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(XPopup.getAnimationDuration())
                .start();
    }
    @Override
    public void animateDismiss() {
        // Returns to the start offset captured in initAnimator(), so dismissal slides out the way it came in.
        targetView.animate()
                .translationY(d)
                .translationX(c)
                .alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(XPopup.getAnimationDuration())
                .start();
    }
}
