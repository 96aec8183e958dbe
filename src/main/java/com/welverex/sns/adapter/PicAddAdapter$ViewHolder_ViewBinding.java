/*
 * Binds one PicAddAdapter cell by finding the picture, delete and add images in the cell's view
 * and storing them in the ViewHolder. unbind() nulls the three fields and detaches both listeners,
 * and may run once per binding.
 */
package com.welverex.sns.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds a picture cell of PicAddAdapter; the delete and add images call delete and add.
 */
public class PicAddAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder, not the adapter, is the target, so each cell's binding holds only its own cell's
     * views.
     */
    private PicAddAdapter.ViewHolder target;

    private View viewDeleteImg;
    private View viewAddImg;

    @UiThread
    public PicAddAdapter$ViewHolder_ViewBinding(final PicAddAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.imgPic = Utils.findRequiredViewAsType(source, R.id.pic_img, "field 'imgPic'", ImageView.class);
        // Throws IllegalStateException if the cell layout lacks delete_img or if that view is not
        // an ImageView.
        view = Utils.findRequiredView(source, R.id.delete_img, "field 'imgDelete' and method 'delete'");
        target.imgDelete = Utils.castView(view, R.id.delete_img, "field 'imgDelete'", ImageView.class);
        viewDeleteImg = view;
        // The listener captures the holder. Debouncing drops a second tap that arrives before the
        // first is handled, so a double tap calls delete() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_img, "field 'imgAdd' and method 'add'");
        target.imgAdd = Utils.castView(view, R.id.add_img, "field 'imgAdd'", ImageView.class);
        viewAddImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.add();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PicAddAdapter.ViewHolder target = this.target;
        // A second unbind() on the same binding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgPic = null;
        target.imgDelete = null;
        target.imgAdd = null;

        viewDeleteImg.setOnClickListener(null);
        viewDeleteImg = null;
        viewAddImg.setOnClickListener(null);
        viewAddImg = null;
    }
}
