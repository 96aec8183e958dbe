/*
 * Looks up five views of PersonImageActivity by id and stores them in its fields; unbind() sets
 * them back to null.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welverex.sns.R;

/**
 * Binds PersonImageActivity's views; its clicks are set by the activity itself.
 */
public class PersonImageActivity_ViewBinding implements Unbinder {
    private PersonImageActivity target;

    /**
     * The target need not be final here because no anonymous listener captures it. Each lookup
     * throws IllegalStateException if its id is missing or the view has the wrong type, and
     * binding stops at the first failure.
     */
    @UiThread
    public PersonImageActivity_ViewBinding(PersonImageActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.personImagePortrait = Utils.findRequiredViewAsType(source, R.id.person_image_portrait, "field 'personImagePortrait'", ImageView.class);
        target.ivImageBj = Utils.findRequiredViewAsType(source, R.id.iv_image_bj, "field 'ivImageBj'", ImageView.class);
        target.tvReplacePicture = Utils.findRequiredViewAsType(source, R.id.tv_replace_picture, "field 'tvReplacePicture'", TextView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets unbind() drop this.target before clearing the fields; a second call
        // throws.
        PersonImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.personImagePortrait = null;
        target.ivImageBj = null;
        target.tvReplacePicture = null;
        target.rl = null;
    }
}
