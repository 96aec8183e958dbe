package com.lxj.xpopup.a;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

public class f_2 extends b_2 {
    private float e;
    private float f;

    private float c;
    private float d;
    public f_2(View targetView, com.lxj.xpopup.b.c_2 popupAnimation) {
        super(targetView, popupAnimation);
    }

    @Override
    public void a() {
        // save dest translation
        e = a.getTranslationX();
        f = a.getTranslationY();

        // Start invisible so the off-screen start position never shows before b() runs.
        a.setAlpha(0f);

        // d() offsets by the measured size, so the view must be measured first; an unmeasured view
        // reports 0 and gets no offset.
        d();
        c = a.getTranslationX();
        d = a.getTranslationY();
    }

    /**
     *  set start offset by the view's own size
     */
    private void d() {
        int screenCenterX = com.lxj.xpopup.d.c_2.a(a.getContext()) / 2;
        int viewCenterX = a.getMeasuredWidth() / 2;
        int screenCenterY = com.lxj.xpopup.d.c_2.b(a.getContext()) / 2;
        int viewCenterY = a.getMeasuredHeight() / 2;
        // Only the four TranslateAlpha cases move the view; any other value leaves translation as
        // is and the popup only fades. The offset replaces the resting translation: width 300 from
        // the left gives translationX -300.
        switch (b) {
            case TranslateAlphaFromLeft:
                a.setTranslationX(-a.getMeasuredWidth());
                break;
            case TranslateAlphaFromTop:
                a.setTranslationY(-a.getMeasuredHeight());
                break;
            case TranslateAlphaFromRight:
                a.setTranslationX(a.getMeasuredWidth());
                break;
            case TranslateAlphaFromBottom:
                a.setTranslationY(a.getMeasuredHeight());
                break;
        }
    }
    @Override
    public void b() {
        a.animate()
                .translationY(f)
                .translationX(e)
                .alpha(1f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(com.lxj.xpopup.a_2.c())
                .start();
    }
    @Override
    public void c() {
        // Returns to the start offset captured in a(), so dismissal slides out the way it came in.
        a.animate()
                .translationY(d)
                .translationX(c)
                .alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(com.lxj.xpopup.a_2.c())
                .start();
    }
}
