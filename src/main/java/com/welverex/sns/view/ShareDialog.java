/*
 * A full-width sheet of four share targets anchored to the bottom of the screen. Each click maps
 * its TextView to a SHARE_MEDIA constant, stores it in selectedMedia and reports it through
 * ShareListener. The dialog performs no sharing itself and stays open after a choice. With no
 * listener set, a click does nothing, not even updating selectedMedia.
 */
package com.welverex.sns.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welverex.sns.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog {

    @BindView(R.id.share_wechat)
    TextView tvShareWechat;
    @BindView(R.id.share_wxcircle)
    TextView tvShareWxCircle;
    @BindView(R.id.share_qq)
    TextView tvShareQQ;
    @BindView(R.id.share_qzone)
    TextView tvShareQzone;

    /**
     * Most recent target chosen; written on each click that reaches a listener.
     */
    private SHARE_MEDIA selectedMedia;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_dialog);

        ButterKnife.bind(this);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // MATCH_PARENT width together with BOTTOM gravity spreads the sheet across the bottom
        // edge; the height wraps the four items.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Can be set before or after show, since each click handler reads shareListener at click time.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @OnClick(R.id.share_wechat)
    public void shareWechat() {
        // The listener check comes before the assignment, so selectedMedia changes only when
        // someone is told about it.
        if (shareListener != null) {
            selectedMedia = SHARE_MEDIA.WEIXIN;
            shareListener.onMediaSelected(selectedMedia);
        }
    }

    @OnClick(R.id.share_wxcircle)
    public void setTvShareWxCircle() {
        if (shareListener != null) {
            selectedMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
            shareListener.onMediaSelected(selectedMedia);
        }
    }

    @OnClick(R.id.share_qq)
    public void shareQQ() {
        if (shareListener != null) {
            selectedMedia = SHARE_MEDIA.QQ;
            shareListener.onMediaSelected(selectedMedia);
        }
    }

    @OnClick(R.id.share_qzone)
    public void shareQzone() {
        if (shareListener != null) {
            selectedMedia = SHARE_MEDIA.QZONE;
            shareListener.onMediaSelected(selectedMedia);
        }
    }

    /**
     * Declared after the methods that use it, but like any field it starts as null and is read at
     * click time.
     */
    private ShareListener shareListener;

    public interface ShareListener {
        void onMediaSelected(SHARE_MEDIA media);
    }
}
