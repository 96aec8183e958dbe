/*
 * Binds ChargeActivity's views and its back-button click, and undoes the binding on unbind. The
 * constructor fills the activity's fields from the inflated layout. Unbind clears those fields and
 * the listener so the activity stops referencing its views.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.MyViewFlipper;

public class ChargeActivity_ViewBinding implements Unbinder {
  private ChargeActivity target;

  private View viewBackImg;

  @UiThread
  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id, and the description names the field and method in the
    // error.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
    viewBackImg = view;
    // The debouncing listener ignores further taps until the main thread has handled the first,
    // then calls back().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    target.rvCharge = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvCharge'", RecyclerView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", MyViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeActivity target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.rvCharge = null;
    target.viewFlipper = null;

    // The listener holds the target, so it is removed along with the view reference.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
  }
}
