/*
 * Shows a bottom popup with one action on a target id, chosen by type. Type 1 shows a red delete
 * label and deletes a moment; any other type shows a report label and opens the complaint screen.
 * ButterKnife binds the close and action clicks in onCreate, so the handlers work only after
 * creation. A delete closes the popup first and then posts the id; only a successful response
 * broadcasts a fixed string on EventBus.
 */
package com.welverex.sns.popup;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.BottomPopupView;
import com.welverex.sns.R;
import com.welverex.sns.activity.ComplainActivity;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ExReportPopup extends BottomPopupView {


    private Context context;
    private TextView tvReport;
    private String targetId;
    private int type; //1 表示删除 其余都是举报

    public ExReportPopup(@NonNull Context context, int type, String targetId) {
        super(context);
        this.targetId = targetId;
        this.type = type;
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xinglian_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding has to run in onCreate, after the layout is inflated, so that the @OnClick
        // methods below are attached to the views.
        ButterKnife.bind(this);
        tvReport = findViewById(R.id.tv_report);
        if (type == 1) {
            tvReport.setText("删除");
            tvReport.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            tvReport.setText("举报");
        }
    }

    @OnClick(R.id.tv_close)
    public void setClose(View view) {
        dismiss();

    }


    @OnClick(R.id.tv_report)
    public void setReport(View view) {
        if (type == 1) {
//            先调接口
            dismiss();

            // For type 1, targetId is sent as moments_id; for any other type, the same value goes
            // to the complaint screen as toUid.
            HashMap map = new HashMap();
            map.put("moments_id", targetId);
            HttpClient.getInstance().request(new ResponseCallback() {
                @Override
                public void onSuccess(Object str) {
                    Log.e("ExReportPopup", "我发送了哦");
                    // Subscribers must match this exact string, and it is posted only when the
                    // request succeeds.
                    EventBus.getDefault().post("is_my_finsh");
                }

                @Override
                public void onError(Object str) {
                }
            }, "post", map, "api/Third.Moments/delMoments");


        } else {
            dismiss();
            // The screen is started from the constructor's context, so nothing depends on the
            // popup still being shown.
            context.startActivity(new Intent(getContext(), ComplainActivity.class).putExtra("toUid", targetId));
        }
    }
}
