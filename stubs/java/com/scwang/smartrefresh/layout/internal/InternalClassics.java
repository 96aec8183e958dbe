// Stand-in for SmartRefreshLayout's shared classic header/footer view (library not served by any registry).
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/** A row with one line of text that tells the pull state: pull, release, working, done. */
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {
    protected final TextView mTitleText;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private final String[] labels;

    protected InternalClassics(Context context, String pull, String release, String working, String done) {
        super(context);
        labels = new String[]{pull, release, working, done};
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(60));
        mTitleText = new TextView(context);
        mTitleText.setText(pull);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("unchecked")
    public T setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return (T) this;
    }

    public View getView() {
        return this;
    }

    /** colors[0] is the background, colors[1] the text. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    public void onMoving(float percent) {
        mTitleText.setText(labels[percent >= 1 ? 1 : 0]);
    }

    public void onStartAnimator() {
        mTitleText.setText(labels[2]);
    }

    /**
     * success is ignored, so a failed refresh or load still shows the done text, unlike the
     * library's classic header and footer, which show a failed text.
     */
    public void onFinish(boolean success) {
        mTitleText.setText(labels[3]);
    }
}
