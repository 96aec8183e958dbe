/*
 * Connects EvaluateDialog to its views: it looks up the close icon, image, OK text and seek bar in
 * the source tree and stores them in the dialog's fields. The close and OK views are wired to
 * onViewClicked through debounced click listeners. unbind clears the fields and detaches those
 * listeners, and it may be called only once.
 */
package com.welverex.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class EvaluateDialog_ViewBinding implements Unbinder {
  private EvaluateDialog target;

  /**
   * The clickable views are also kept here, so unbind can remove their listeners after the
   * dialog's fields are cleared.
   */
  private View okTvView;

  private View ivCloseView;

  @UiThread
  public EvaluateDialog_ViewBinding(final EvaluateDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field and method when the id is missing
    // from the source tree.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // Both click listeners send the clicked view to onViewClicked, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
    target.okTv = Utils.castView(view, R.id.ok_tv, "field 'okTv'", TextView.class);
    okTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.sbDx = Utils.findRequiredViewAsType(source, R.id.beauty_seek_sb, "field 'sbDx'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateDialog target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.headImg = null;
    target.okTv = null;
    target.sbDx = null;

    // Removing the listeners drops the anonymous classes that hold the dialog, so the views no
    // longer keep it reachable.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    okTvView.setOnClickListener(null);
    okTvView = null;
  }
}
