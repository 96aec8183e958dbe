/*
 * Settings screen. onViewClicked switches on the clicked view id to do one of several things:
 * close the screen, confirm and delete the account, log out, open feedback, open a QQ link, or
 * show one of two web documents. Account deletion and logout both send a POST through HttpClient
 * with an empty parameter map. On success each clears the stored user, signs off the analytics
 * profile and starts a fresh task at the next screen. Stored values from PrefsHelper supply the QQ
 * group label, the QQ link and the domain for the registration protocol page.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welverex.sns.PetFloat.FloatWindowService;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.ConfirmDialog2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.right_img)
    ImageView imgRight;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.tv_qq_qun)
    TextView tvQQ;
    @BindView(R.id.rl_del_contain)
    RelativeLayout rlDelContain;
    @BindView(R.id.rl_out_login)
    RelativeLayout rlOutLogin;
    @BindView(R.id.rl_user_registration_protocol_contain)
    RelativeLayout rlUserProtocol;
    @BindView(R.id.rl_feed_back)
    RelativeLayout rlFeedBack;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQQ;
    @BindView(R.id.rl_register_protocal_contain)
    RelativeLayout rlRegisterProtocal;
    /**
     * Created on the first delete click and reused afterwards. Its listeners are assigned again on
     * every click, so the latest listeners always apply.
     */
    private ConfirmDialog2 deleteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.settings_actvity;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("设置");
        // With no stored "qq_qun" value, the label shows only the prefix text.
        tvQQ.setText("QQ交流群：" + PrefsHelper.getInstance().getString("qq_qun", ""));
    }

    @OnClick({R.id.back_img, R.id.rl_del_contain, R.id.rl_feed_back, R.id.rl_out_login, R.id.rl_qq,
            R.id.rl_user_registration_protocol_contain, R.id.rl_register_protocal_contain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.rl_del_contain:
                // Lazy creation keeps one dialog per activity instance across repeated taps.
                if (deleteDialog == null) {
                    deleteDialog = new ConfirmDialog2(this, getString(R.string.delete_account_title),
                            getString(R.string.delete_account_message), true);
                }
                deleteDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

                // Confirming sends the cancellation request. The dialog stays open, with a loading
                // indicator, until either callback dismisses it.
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        HashMap<String, Object> params = new HashMap<>();
                        HttpClient.getInstance().request(new ResponseCallback() {
                                                             @Override
                                                             public void onError(Object object) {
                                                                 // On failure the user stays logged in on this
                                                                 // screen. Only the dialog and the loading indicator
                                                                 // are cleared.
                                                                 deleteDialog.dismiss();
                                                                 hideLoading();
                                                             }

                                                             @Override
                                                             public void onSuccess(Object object) {
                                                                 deleteDialog.dismiss();
                                                                 hideLoading();
                                                                 // Stored user data is cleared before the next screen
                                                                 // starts, so that screen sees a signed-out state.
                                                                 UserPrefs.getInstance().clearUser(SettingsActivity.this);
                                                                 MobclickAgent.onProfileSignOff();
                                                                 Intent intent = new Intent(SettingsActivity.this, CancellationActivity.class);
                                                                 // NEW_TASK together with CLEAR_TASK removes every
                                                                 // activity in the current task. Back navigation
                                                                 // therefore cannot return to screens from the
                                                                 // deleted account.
                                                                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                 startActivity(intent);
                                                             }
                                                         }, "post", params, "api/user.account/cancellation"
                        );
                    }
                });
                deleteDialog.show();
                break;
            case R.id.rl_feed_back:
                Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_out_login:
                logout();
                break;
            case R.id.rl_qq:
                // The link comes from preferences with an empty default. openQqUrl handles a link
                // that nothing can open.
                String qqUrl = PrefsHelper.getInstance().getString("qq_url", "");
                openQqUrl(qqUrl);
                break;
            case R.id.rl_register_protocal_contain:
                openPrivacyPolicy();
                break;
            case R.id.rl_user_registration_protocol_contain:
                // The URL is built from the stored "webImBackUpDomain" host, or the fixed default
                // host when none is stored, plus the register page path and an appName query set
                // to the app's name.
                String protocolUrl = PrefsHelper.getInstance().getString("webImBackUpDomain", "http://web.sample.example") + "/protocol/android_register.php?appName="
                        + getString(R.string.app_name);
                Intent protocolIntent = new Intent(SettingsActivity.this, WebViewActivity.class);
                protocolIntent.putExtra("url", protocolUrl);
                protocolIntent.putExtra("title", getString(R.string.registration_protocol_text));
                startActivity(protocolIntent);
                break;
        }
    }

    /**
     * The intent carries data but no action or component, so the system resolves it from the URI
     * alone. If no activity can handle it, startActivity throws, and the catch shows a toast
     * asking the user to install QQ.
     */
    public void openQqUrl(String qqUrl) {
        Log.e("SettingsActivity", qqUrl);
        Intent intent = new Intent();
        intent.setData(Uri.parse(qqUrl));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(SettingsActivity.this, "您还没有安装QQ，请先安装软件");
        }
    }

    private void openPrivacyPolicy() {
        // Unlike the registration protocol, this page always uses the fixed host and ignores the
        // stored domain.
        String protocolUrl = "http://web.sample.example/protocol/android_privacy.php?appName="
                + getString(R.string.app_name);
        Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
        intent.putExtra("url", protocolUrl);
        intent.putExtra("title", getResources().getString(R.string.login_privacy_policy_text));
        startActivity(intent);
    }

    /**
     * Logs out on the server first. Local state is cleared and the app moves to the login screen
     * only after a successful response. On error only the loading indicator is hidden.
     */
    private void logout() {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
                                             @Override
                                             public void onError(Object object) {
                                                 hideLoading();
                                             }

                                             @Override
                                             public void onSuccess(Object object) {
                                                 hideLoading();
                                                 UserPrefs.getInstance().clearUser(SettingsActivity.this);
                                                 // Clears the stored pet display path so that a later
                                                 // session does not reuse it.
                                                 PrefsHelper.getInstance().putString("pet_show_path","");
                                                 Bundle mBundle = new Bundle();  //创建Bundle对象
                                                 // The intent for the floating-window service carries
                                                 // a "size" read from "color_level", defaulting to
                                                 // 96. The intent is then passed to stopService to
                                                 // stop that service.
                                                 mBundle.putFloat("size",PrefsHelper.getInstance().getFloat("color_level",96.0F));
                                                 Intent intent = new Intent(SettingsActivity.this, FloatWindowService.class);
                                                 intent.putExtra("bundle", mBundle);
                                                 stopService(intent);
                                                 MobclickAgent.onProfileSignOff();
                                                 Intent loginIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                                                 // Same task-clearing flags as account deletion, so
                                                 // the login screen becomes the only activity in the
                                                 // new task.
                                                 loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                 startActivity(loginIntent);
                                             }
                                         }, "post", params, "api/User.Account/logout"
        );
    }
}
