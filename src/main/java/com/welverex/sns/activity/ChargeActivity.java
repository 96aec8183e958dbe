/*
 * Gold-coin recharge screen. On start it fetches a scrolling list of recent recharges for the
 * flipper. Each time it resumes it refetches the coin packages, storing the user's coin balance
 * and the referer the payment dialog needs. Tapping a package makes it the single selected one,
 * records its id and price, and opens a web payment dialog whose URL carries them. The dialog is
 * built once, reused with new URLs, and dismissed when the activity is destroyed.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.adapter.GoldCardAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.ChargeNoticeBean;
import com.welverex.sns.bean.ChargePackageBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.CommonParams;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.ActivityHelper;
import com.welverex.sns.utils.AnalyticsEvents;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.MyViewFlipper;
import com.welverex.sns.view.rich.WebViewPayDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ChargeActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView rvCharge;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.view_flipper)
    MyViewFlipper viewFlipper;

    private GoldCardAdapter adapter;

    /**
     * Read from preferences in initData, with "1" as the default.
     */
    private String payType;
    /**
     * Set from the tapped package, then read by showPayDialog to build the payment URL; money
     * follows the same path.
     */
    private String packageId;
    private String money;
    private WebViewPayDialog payDialog;
    private ActivityHelper loadingHelper;
    /**
     * Taken from the latest package response and passed only when the pay dialog is first
     * constructed; later URL changes reuse the dialog without it.
     */
    private String wxpayReferer;

    /**
     * Makes only the first package load show the loading indicator, so refreshes on later resumes
     * happen without it.
     */
    private boolean firstLoad = true;
    private String uid = "";


    @Override
    public int getLayoutId() {
        return R.layout.my_gold_coin;
    }

    @Override
    public void initData() {
        super.initData();
        payType = PrefsHelper.getInstance().getString("payType", "1");
        uid = UserPrefs.getInstance().getString("user_uid", "");

        loadingHelper = new ActivityHelper(this);
        loadRechargeNotice();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("金币充值");
        adapter = new GoldCardAdapter();
        // Starts with no rows; the packages arrive from loadPackages on resume.
        adapter.setNewData(null);
        rvCharge.setLayoutManager(new LinearLayoutManager(this));
        rvCharge.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every row before checking the tapped one keeps a single selection.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ChargePackageBean.ListBean bean = (ChargePackageBean.ListBean) adapter.getItem(i);
                    bean.setChecked(false);
                }

                ChargePackageBean.ListBean data = (ChargePackageBean.ListBean) adapter.getItem(position);
                data.setChecked(true);
                adapter.notifyDataSetChanged();

                packageId = data.getId();
                money = data.getMoney();
                AnalyticsEvents.reportSelectChargePackage(getApplicationContext(), money);

                // The tapped row was just checked, so this finds it and opens the dialog; the
                // toast branch runs only if no row reports checked.
                if (hasCheckedPackage()) {
                    showPayDialog();
                } else {
                    ToastUtils.show(ChargeActivity.this, R.string.please_select_charge_package);
                }
            }
        });
    }

    private void loadRechargeNotice() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object error) {
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<ChargeNoticeBean>>(){}.getType();
                BaseBean<ChargeNoticeBean> baseBean = gson.fromJson((String) response, type);
                // A code of "0" marks success; other codes and network errors change nothing on
                // screen.
                if ("0".equals(baseBean.getCode())) {
                    ChargeNoticeBean noticeBean = baseBean.getData();
                    if (noticeBean != null) {
                        viewFlipper.setVisibility(View.VISIBLE);
                        viewFlipper.setData(noticeBean.getList());
                    }
                }
            }
        }, "post", buildNoticeParams(), "api/wallet.recharge/scrollRechargeRecord");
    }

    private HashMap<String, String> buildNoticeParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "20");
        return params;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes packages and balance each time the screen comes back
        // to the foreground.
        loadPackages();
    }

    private void loadPackages() {
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }

        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object error) {
                // Called on every reload, including reloads that never showed the indicator.
                hideLoading();
            }

            @Override
            public void onSuccess(Object response) {
                hideLoading();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<ChargePackageBean>>() {
                }.getType();
                BaseBean<ChargePackageBean> baseBean = gson.fromJson((String) response, type);
                if ("0".equals(baseBean.getCode())) {
                    // The balance is cached under "coinNum" in user preferences before the list is
                    // replaced.
                    String coinNum = ((ChargePackageBean) baseBean.getData()).getCoin();
                    UserPrefs.getInstance().putString("coinNum",coinNum);

                    ChargePackageBean packageItem = baseBean.getData();
                    // The list is replaced wholesale on each reload.
                    adapter.setNewData(packageItem.getList());
                    wxpayReferer = baseBean.getData().getWxpayReferer();
                }
            }
        }, "post", buildPackageParams(), "api/Wallet.Recharge/package");
    }

    private HashMap<String, String> buildPackageParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "20");
        return params;
    }

    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }

    private void showPayDialog() {
        // The base is the stored backup web domain, or the example default when none is stored.
        // With package id "3" and money "6" the URL becomes base +
        // "/recharge/?type=0&package_id=3&title=购买金币&money=6&" followed by the common query
        // string.
        String payUrl = PrefsHelper.getInstance().getString("webImBackUpDomain",
                "http://web.example") + "/recharge/?";
        payUrl += "type=" + 0;
        payUrl += "&package_id=" + packageId;
        payUrl += "&title=" + "购买金币";
        payUrl += "&money=" + money;
        payUrl += "&" + CommonParams.getQueryString();
        Log.e("Charge", payUrl);
        AnalyticsEvents.reportChargeMeidou(getApplicationContext(), money);

        // The first call builds the dialog with the URL and referer; later calls load the new URL
        // into the same dialog before showing it.
        if (payDialog == null) {
            payDialog = new WebViewPayDialog(this, R.style.MyDialogStyle, payUrl,wxpayReferer);
        } else {
            payDialog.loadUrl(payUrl);
        }
        payDialog.show();
    }


    private boolean hasCheckedPackage() {
        boolean result = false;

        // Scans the rows in order and stops at the first checked one; an empty list yields false.
        if (adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ChargePackageBean.ListBean data = (ChargePackageBean.ListBean) adapter.getItem(i);
                if (data.isChecked()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Public and taking a View, so it fits a click handler's signature. It opens the recharge
     * agreement page, built on the same domain preference as the payment URL, with the app name as
     * a query value.
     */
    public void openVipProtocal(View view) {
        String protocolUrl = PrefsHelper.getInstance().getString("webImBackUpDomain",
                "http://web.example") + "/protocol/android_recharge.php?appName=" + getString(R.string.app_name);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", protocolUrl);
        intent.putExtra("title", "充值协议");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing closes the dialog before its window goes away, whether the activity finishes
        // or is recreated (a rotation).
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }
}
