/*
 * Keeps exactly one RadioButton checked among buttons nested at any depth inside this layout.
 * Buttons are found as children are added, and each gets an id and the shared childListener.
 * checkedId records the current choice. When a button turns on, the listener first unchecks the
 * button still named by checkedId, found by id lookup, and then records and reports the new one.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup whose RadioButtons may sit inside nested layouts. Checking one button, by a tap or
 * by setChecked(true) from code, unchecks the one checked before and tells the listener.
 */
public class XRadioGroup extends LinearLayout {
    /**
     * NO_ID means nothing is checked yet.
     */
    private int checkedId = View.NO_ID;
    /**
     * Set while the group unchecks the previous button itself, so that change is not taken for a
     * new choice.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking fires this listener too; only a button turning on counts as a choice.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            // This must run before checkedId changes, because uncheckPrevious finds the old button
            // through checkedId.
            uncheckPrevious(buttonView.getId());
            checkedId = buttonView.getId();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(XRadioGroup.this, checkedId);
            }
        }
    };

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child arrives with its own children already inflated, so nested buttons are found here.
        trackButtons(child);
        super.addView(child, index, params);
    }

    private void trackButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // uncheckPrevious finds buttons by id, so a button without one could never be
            // unchecked by the group.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // A button inflated already checked becomes the choice, without a listener call; if
            // two arrive checked, the later one wins.
            if (button.isChecked()) {
                uncheckPrevious(button.getId());
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackButtons(group.getChildAt(i));
            }
        }
    }

    private void uncheckPrevious(int newId) {
        // A first check, or re-checking the current button, leaves nothing to undo.
        if (checkedId == View.NO_ID || checkedId == newId) {
            return;
        }
        // findViewById searches the whole subtree, so nested buttons are found; a missing or
        // non-RadioButton view is skipped.
        View previous = findViewById(checkedId);
        if (previous instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) previous).setChecked(false);
            protectFromCheckedChange = false;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }
}
