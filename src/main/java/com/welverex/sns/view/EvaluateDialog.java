/*
 * Shows an image in a dialog, and a seek bar sets the image's width and height to a "color level"
 * of 100 to 200 px. Each user move of the bar resizes the image, saves the level in preferences
 * and reports it to an optional progress listener. The OK button passes the current level to an
 * optional OK listener without closing the dialog, and the close icon dismisses it. The views are
 * bound in the constructor, so they are ready before the image is loaded and the bar is set up.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;
import com.welverex.sns.utils.PrefsHelper;

public class EvaluateDialog extends AppCompatDialog {
    private Context context;
    private String imageUrl;

    /**
     * Holds progress plus 100. It starts as the stored value and is replaced on each user move of
     * the bar.
     */
    private float colorLevel;

    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.beauty_seek_sb)
    SeekBar sbDx;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ok_tv)
    TextView okTv;

    private OnProgressChangeListener progressListener;
    private OnOkClickListener okClickListener;

    public EvaluateDialog(Context contexts, String imgUrl) {
        super(contexts, R.style.MultpleDialog_No_Full);
        this.context = contexts;
        this.imageUrl = imgUrl;
        setContentView(R.layout.evaluate_dialog);
        // Binding must follow setContentView, and it must come before the Glide load and
        // initSeekBar, which use the bound fields.
        ButterKnife.bind(this);
        Glide.with(context)
                .load(imageUrl)
                .into(headImg);
        initSeekBar();
    }

    private void initSeekBar() {
        // With a maximum of 100, the level covers 100 to 200.
        sbDx.setMax(100);
        sbDx.setOnSeekBarChangeListener(seekBarListener);
        // The stored level is read first; with none stored it is 150, the level of the bar's
        // middle. setProgress(50) is no user move, so the stored level is kept until the user
        // moves the bar.
        colorLevel = PrefsHelper.getInstance().getFloat("color_level", 150f);
        sbDx.setProgress(50);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    @OnClick({R.id.iv_close, R.id.ok_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ok_tv:
                if (okClickListener != null) {
                    // Passes the level and leaves dismissing to the caller.
                    okClickListener.onOkClick(colorLevel);
                }
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int process, boolean b) {
            // Resizing, saving and reporting happen for the user's moves, whichever listeners
            // are registered.
            if (b) {
                if (seekBar.getId() == R.id.beauty_seek_sb) {
                    // For example, progress 30 gives a level of 130, so the image becomes 130 by
                    // 130 px, since layout params are in pixels.
                    colorLevel = process + 100;
                    // The cast requires head_img to sit inside a RelativeLayout in
                    // evaluate_dialog.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headImg.getLayoutParams();
                    params.width = (int) colorLevel;
                    params.height = (int) colorLevel;
                    headImg.setLayoutParams(params);
                    PrefsHelper.getInstance().putFloat("color_level", colorLevel);
                }
                if (progressListener != null) {
                    progressListener.onProgressChange(colorLevel);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    public interface OnProgressChangeListener {
        void onProgressChange(float colorLevel);
    }

    public void setOnOkClickListener(OnOkClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    public interface OnOkClickListener {
        void onOkClick(float colorLevel);
    }
}
