/*
 * Looks up MainActivity's views by id in a source view and assigns them to its fields: the content
 * frame, the bottom XRadioGroup, its radio buttons, a red dot, a bottom background view and a
 * message layout. Every lookup is required, so a layout missing any of these ids fails binding. No
 * listeners are attached, so unbind only nulls the fourteen fields and throws if run twice.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.welverex.sns.view.XRadioGroup;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; cleared there so a repeated unbind can be detected.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the id and casts to the given class; a missing id or wrong type
    // fails with this description.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    // The field name differs from its id; only the id bottom_rg must exist in the layout.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.bottom_rg, "field 'radioGroup'", XRadioGroup.class);
    target.rbEntertainment = Utils.findRequiredViewAsType(source, R.id.entertainment_rb, "field 'rbEntertainment'", RadioButton.class);
    target.rbGame = Utils.findRequiredViewAsType(source, R.id.game_rb, "field 'rbGame'", RadioButton.class);
    target.rbPet = Utils.findRequiredViewAsType(source, R.id.pet_rb, "field 'rbPet'", RadioButton.class);
    target.rbMessage = Utils.findRequiredViewAsType(source, R.id.message_rb, "field 'rbMessage'", RadioButton.class);
    target.rbDefaultMatch = Utils.findRequiredViewAsType(source, R.id.default_match_rb, "field 'rbDefaultMatch'", RadioButton.class);
    // These two are bound as plain View with no cast, so any view type under these ids is
    // accepted.
    target.redDot = Utils.findRequiredView(source, R.id.red_dot, "field 'redDot'");
    target.bottom_bg_view = Utils.findRequiredView(source, R.id.bottom_bg_view, "field 'bottom_bg_view'");
    target.rbExamineSquare = Utils.findRequiredViewAsType(source, R.id.examine_square_rb, "field 'rbExamineSquare'", RadioButton.class);
    target.rbSquare = Utils.findRequiredViewAsType(source, R.id.square_rb, "field 'rbSquare'", RadioButton.class);
    target.rbExamineMy = Utils.findRequiredViewAsType(source, R.id.examine_my_rb, "field 'rbExamineMy'", RadioButton.class);
    target.messageCheckLayout = Utils.findRequiredViewAsType(source, R.id.message_check_layout, "field 'messageCheckLayout'", RelativeLayout.class);
    target.rbMy = Utils.findRequiredViewAsType(source, R.id.my_rb, "field 'rbMy'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind finds target null and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.radioGroup = null;
    target.rbEntertainment = null;
    target.rbGame = null;
    target.rbPet = null;
    target.rbMessage = null;
    target.rbDefaultMatch = null;
    target.redDot = null;
    target.bottom_bg_view = null;
    target.rbExamineSquare = null;
    target.rbSquare = null;
    target.rbExamineMy = null;
    target.messageCheckLayout = null;
    target.rbMy = null;
  }
}
