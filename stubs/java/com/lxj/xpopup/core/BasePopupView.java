// Stand-in for XPopup's BasePopupView (library not served by any registry).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;

/**
 * A popup drawn over the whole activity on a dimmed shade. show() adds it to the activity's window,
 * dismiss() animates it out and removes it.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADE_COLOR = 0x7F000000;

    protected boolean dismissOnTouchOutside = true;
    protected boolean enableDrag = true;
    private PopupAnimator animator;
    private View contentView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        // The shade is set once here and stays until the popup is removed, unlike XPopup, which
        // fades its shadow background in with the show animation and out again on dismiss.
        setBackgroundColor(SHADE_COLOR);
    }

    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    protected abstract int getImplLayoutId();

    /** Adds the impl layout to this view; the view it returns is what the animator moves. */
    protected abstract View initPopupContent();

    protected abstract PopupAnimator getPopupAnimator();

    /** Runs once, after the impl layout is in place, before the popup first shows. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity == null || showing) {
            return this;
        }
        showing = true;
        if (!created) {
            created = true;
            contentView = initPopupContent();
            onCreate();
            animator = getPopupAnimator();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                animator.initAnimator();
                animator.animateShow();
            }
        });
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        animator.animateDismiss();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(BasePopupView.this);
                }
            }
        }, XPopup.getAnimationDuration());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouchOutside) {
            Rect rect = new Rect();
            if (contentView != null) {
                contentView.getGlobalVisibleRect(rect);
            }
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
