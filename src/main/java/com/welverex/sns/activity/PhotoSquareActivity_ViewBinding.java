/*
 * Finds PhotoSquareActivity's back image, PhotoViewPager, right-hand text and title, writes them
 * into the activity and forwards back-image taps to back(). unbind() undoes this, once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.PhotoViewPager;

/**
 * Binds PhotoSquareActivity's views; the back image calls back.
 */
public class PhotoSquareActivity_ViewBinding implements Unbinder {
    private PhotoSquareActivity target;

    /**
     * Kept so unbind() can still remove the click listener after target.imgBack is nulled.
     */
    private View viewBackImg;

    @UiThread
    public PhotoSquareActivity_ViewBinding(final PhotoSquareActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'back'");
        target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
        viewBackImg = view;
        // The debounced listener captures target, so it keeps the activity alive until unbind()
        // removes it. A double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Throws IllegalStateException here if photo_view_pager is not a PhotoViewPager.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.photo_view_pager, "field 'mViewPager'", PhotoViewPager.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'tvRight'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoSquareActivity target = this.target;
        // Guards against a second unbind(), which would find target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.mViewPager = null;
        target.tvRight = null;
        target.tvTitle = null;

        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
    }
}
