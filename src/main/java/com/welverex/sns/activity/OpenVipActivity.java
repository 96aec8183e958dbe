/*
 * Shows a grid of VIP packages fetched from the server and a scrolling list of recharge notices.
 * Tapping a package marks it selected, records an analytics event with its price and opens a web
 * pay dialog for it. initData reads stored preferences and requests the notice list, and initView
 * sets up the adapter with no items. onResume then fetches the packages, along with wxPayReferer
 * and the VIP flags the adapter uses. The package id and money from the last tap are shared fields
 * that showPayDialog reads to build its URL, and dismissing the dialog clears the selection again.
 */
package com.welverex.sns.activity;

import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.adapter.VipPackageAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.ChargeNoticeBean;
import com.welverex.sns.bean.VIPPackageBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.CommonParams;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.ActivityHelper;
import com.welverex.sns.utils.AnalyticsEvents;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.MyViewFlipper;
import com.welverex.sns.view.rich.WebViewPayDialog;

import java.util.HashMap;

public class OpenVipActivity extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView imgBack;

    @BindView(R.id.vip_recycler)
    RecyclerView rvVipPackage;

    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.view_flipper)
    MyViewFlipper viewFlipper;
    /**
     * Shared by the click handler, the selection reset and the package loader, which replaces its
     * data.
     */
    private VipPackageAdapter packageAdapter;

    /**
     * Created on the first payment and reused afterwards by loading a new URL into it.
     */
    private WebViewPayDialog payDialog;
    private boolean isVip;

    /**
     * Taken from the package response and passed to the pay dialog only when the dialog is first
     * created.
     */
    private String wxPayReferer;
    private String payType;
    private String packageId;
    private String money;
    private String userUid="";
    private ActivityHelper activityHelper;
    private boolean isSvip;

    @Override
    public int getLayoutId() {
        return R.layout.becom_vip_activity;
    }

    @Override
    public void initData() {
        super.initData();
        // Falls back to "1" when no pay type has been stored.
        payType = PrefsHelper.getInstance().getString("payType","1");
        userUid = UserPrefs.getInstance().getString("user_uid", "");
        activityHelper = new ActivityHelper(this);
        loadChargeNotice();
    }
    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("购买会员");

        packageAdapter = new VipPackageAdapter();
        // Selection is exclusive. Every item is cleared before the tapped one is marked, then the
        // whole grid is redrawn. packageId and money must be set before showPayDialog, because it
        // builds the URL from them.
        packageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clearPackageSelection();
                VIPPackageBean.ListBean listBean = packageAdapter.getItem(position);
                listBean.setSelected(true);
                adapter.notifyDataSetChanged();
                packageId = listBean.getId();
                money = listBean.getMoney();

                AnalyticsEvents.reportOpenVip(OpenVipActivity.this.getApplicationContext(), OpenVipActivity.this.money);

                showPayDialog();
            }
        });
        // Starts with no items, so the grid stays empty until loadVipPackages delivers a list.
        packageAdapter.setNewData(null);
        rvVipPackage.setHasFixedSize(true);
        rvVipPackage.setNestedScrollingEnabled(false);
        // Three packages per row.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 3);
        rvVipPackage.setLayoutManager(manager);
        rvVipPackage.setAdapter(packageAdapter);
    }
    /**
     * The flipper is shown only when the response code is "0" and data is present. On error or any
     * other code, nothing changes, and the flipper keeps whatever visibility the layout gave it.
     */
    private void loadChargeNotice() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                TypeToken<BaseBean<ChargeNoticeBean>> type = new TypeToken<BaseBean<ChargeNoticeBean>>(){};
                BaseBean<ChargeNoticeBean> bean = gson.fromJson((String)result,type.getType());
                if ("0".equals(bean.getCode())) {
                    if (bean.getData() != null) {
                        ChargeNoticeBean chargeNoticeBean = bean.getData();
                        viewFlipper.setVisibility(View.VISIBLE);
                        viewFlipper.setData(chargeNoticeBean.getList());
                    }
                }
            }

            @Override
            public void onError(Object result) {

            }
        }, "post", buildRequestParams(), "api/wallet.recharge/scrollRechargeRecord");
    }

    /**
     * Only clears the flag on each item without notifying the adapter. Callers call
     * notifyDataSetChanged themselves.
     */
    private void clearPackageSelection() {
        for (int i = 0; i < packageAdapter.getItemCount(); i++) {
            VIPPackageBean.ListBean item = packageAdapter.getItem(i);
                item.setSelected(false);
        }
    }

    /**
     * The URL is the stored backup domain (or a default), then type, package id, money and the
     * common query string. For package "5" at money "30" it becomes domain +
     * "/recharge/?type=1&package_id=5&money=30&" + common params. Values are appended without
     * encoding.
     */
    private void showPayDialog() {
        String loadUrl = PrefsHelper.getInstance().getString("webImBackUpDomain","http://web.app.example")
                + "/recharge/?type=1&package_id=" + packageId + "&money=" + money + "&" + CommonParams.getQueryString();

        // A reused dialog keeps the referer it was built with; only its URL changes on later taps.
        if (payDialog == null) {
            payDialog = new WebViewPayDialog(this, R.style.MyDialogStyle, loadUrl,wxPayReferer);
        } else {
            payDialog.loadUrl(loadUrl);
        }
        // Set on every call, replacing the earlier listener. Dismissal deselects all packages and
        // redraws the grid.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearPackageSelection();
                packageAdapter.notifyDataSetChanged();
            }
        });
        payDialog.show();
    }


    /**
     * Packages and VIP flags are requested on every resume, including the first after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadVipPackages();
    }

    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }

    /**
     * showLoading is paired with hideLoading in both callbacks. A non-"0" code still hides the
     * spinner but leaves the current list in place.
     */
    private void loadVipPackages() {
        showLoading();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                TypeToken<BaseBean<VIPPackageBean>> type = new TypeToken<BaseBean<VIPPackageBean>>(){};
                BaseBean<VIPPackageBean> bean = gson.fromJson((String)result,type.getType());
                if ("0".equals(bean.getCode())) {
                    if (bean.getData() != null) {

                        wxPayReferer = bean.getData().getWxpayReferer();
                        // A flag counts as set only when it equals "1"; any other value, including
                        // null, reads as false.
                        isVip = "1".equals(bean.getData().getIsVip());
                        isSvip = "1".equals(bean.getData().getIs_svip());
                        // The raw server value is stored, not the parsed boolean.
                        UserPrefs.getInstance().putString("isVip",bean.getData().getIsVip());
                        // The adapter receives the VIP flag through setSelected and the SVIP flag
                        // through setExpanded before the new list arrives, so the items are drawn
                        // with both.
                        packageAdapter.setSelected(isVip);
                        packageAdapter.setExpanded(isSvip);
                        packageAdapter.setNewData(bean.getData().getList());
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(Object result) {
                hideLoading();
            }
        }, "post", buildRequestParams(), "api/Wallet.Recharge/vipPackage");
    }

    /**
     * Both requests send the same fixed paging values, request id "0" and 20 rows, in a new map
     * each time.
     */
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "20");
        return params;
    }
}
