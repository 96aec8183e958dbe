/*
 * Shows the charge packages in a grid, in a full-width dialog at the bottom of the screen with no
 * dimming. Tapping a package marks it as the only checked one and records its id and amount. It
 * then builds a recharge URL and opens it in a web payment dialog, and this dialog dismisses
 * itself. The payment dialog is created once and reused: later taps only load a new URL into it.
 * When that dialog closes after a finished payment, this dialog is dismissed too.
 */
package com.welverex.sns.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welverex.sns.R;
import com.welverex.sns.adapter.ChargePackageAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.ChargePackageBean;
import com.welverex.sns.common.CommonParams;
import com.welverex.sns.utils.ActivityHelper;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.view.rich.WebViewPayDialog;

import java.util.List;

public class ChargeDialog extends Dialog {

    @BindView(R.id.package_grid)
    GridView gridView;

    private List<ChargePackageBean.ListBean> packageList;
    private ChargePackageAdapter adapter;
    private String payType;
    private String packageId;
    private String money;
    private String wxpayReferer;

    private BaseActivity activity;
    private ActivityHelper activityHelper;
    private WebViewPayDialog webPayDialog;

    public ChargeDialog(@NonNull BaseActivity activity, ChargePackageBean packageList) {
        super(activity, R.style.MyDialogStyle);
        this.activity = activity;
        this.wxpayReferer = packageList.getWxpayReferer();
        // The same list object is later handed to the adapter, so the checked flags set in the
        // click listener show up in the grid after notifyDataSetChanged.
        this.packageList = packageList.getList();
        this.payType = PrefsHelper.getInstance().getString("payType", "1");
        activityHelper = new ActivityHelper(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_dialog);
        // Binding must come after setContentView, because gridView is looked up in the content
        // view that it sets.
        ButterKnife.bind(this);
        adapter = new ChargePackageAdapter(activity, packageList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        // 设置宽度为屏宽,位置靠近屏幕底部
        Window window = getWindow();
        // Gravity, width and height are applied through the window attributes, which makes the
        // dialog span the screen width and sit at the bottom.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0);
    }

    @OnClick(R.id.iv_close)
    public void closeDialog() {
        dismiss();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // All flags are cleared first so that exactly one package is checked. position indexes
            // the same list the adapter shows.
            for (ChargePackageBean.ListBean bean : packageList) {
                bean.setChecked(false);
            }
            ChargePackageBean.ListBean bean = packageList.get(position);
            bean.setChecked(true);
            adapter.notifyDataSetChanged();
            packageId = bean.getId();
            // packageId and money are kept in fields because showWebPay builds the URL from them.
            money = bean.getMoney();

            showWebPay();
            dismiss();
        }
    };

    private void showWebPay() {
        String domain = PrefsHelper.getInstance().getString("webImBackUpDomain", "http://web.host.example");
        String title = AppConfigCache.isCaiDouVersion() ? "购买彩豆" : "购买美豆";
        // For example, package id "3" with money "6" gives domain +
        // "/recharge/?type=0&package_id=3&title=<title>&money=6&" followed by the common query
        // string.
        String rechargeLink = domain + "/recharge/?type=0&package_id="+ packageId
                +"&title="+title+"&money="+ money + "&" + CommonParams.getQueryString();
        Log.e("Charge", rechargeLink);
        // The dismiss listener is attached only when the dialog is first created. It reads the
        // field at dismiss time, so it always checks the current payment dialog.
        if (webPayDialog == null) {
            webPayDialog = new WebViewPayDialog(activity, R.style.MyDialogStyle, rechargeLink, wxpayReferer);
            webPayDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(webPayDialog.isPayFinished()) {
                        dismiss();
                    }
                }
            });
        } else {
            webPayDialog.loadUrl(rechargeLink);
        }
        webPayDialog.show();
    }

}
