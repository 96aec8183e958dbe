// Stand-in for XPopup's BottomPopupView (library not served by any registry).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.TranslateAlphaAnimator;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Shows the impl layout at the bottom of the screen, sliding in from below. With drag enabled, a
 * pull down on it by more than a third of its height closes it.
 */
public abstract class BottomPopupView extends BasePopupView {
    private View implView;
    private float downY;
    private boolean dragging;

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected View initPopupContent() {
        implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(implView.getLayoutParams());
        params.gravity = Gravity.BOTTOM;
        addView(implView, params);
        return implView;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new TranslateAlphaAnimator(implView, PopupAnimation.TranslateAlphaFromBottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableDrag) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= implView.getTop()
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float dy = Math.max(0, event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                implView.setTranslationY(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > implView.getHeight() / 3f) {
                    dismiss();
                } else {
                    implView.animate().translationY(0).setDuration(XPopup.getAnimationDuration()).start();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
