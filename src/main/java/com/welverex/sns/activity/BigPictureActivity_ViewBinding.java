/*
 * Finds BigPictureActivity's PhotoView and RecyclerView in the given view tree, writes them into
 * the activity's fields and installs the picture's click listener. unbind() clears both fields and
 * the listener, and may run only once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import uk.co.senab.photoview.PhotoView;

/**
 * Binds BigPictureActivity's views; a tap on the picture calls onClick.
 */
public class BigPictureActivity_ViewBinding implements Unbinder {
    private BigPictureActivity target;

    private View viewIv;

    @UiThread
    public BigPictureActivity_ViewBinding(final BigPictureActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException naming the field if R.id.iv is missing, so a wrong layout
        // fails at bind time instead of leaving iv null.
        view = Utils.findRequiredView(source, R.id.iv, "field 'iv' and method 'onClick'");
        target.iv = Utils.castView(view, R.id.iv, "field 'iv'", PhotoView.class);
        viewIv = view;
        // The listener captures target, so unbind() must remove it for the activity to be
        // released. Debouncing drops a second tap that lands before the first is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_pic, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BigPictureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv = null;
        target.mRecyclerView = null;

        viewIv.setOnClickListener(null);
        viewIv = null;
    }
}
