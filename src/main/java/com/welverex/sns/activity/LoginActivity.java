/*
 * Runs the login screen, offering phone login plus WeChat and QQ login through the Umeng share
 * SDK. initView shows each third-party button only when both of its stored keys differ from "0"
 * and the matching app is installed. A tap passes the agreement checkbox gate, then
 * getPlatformInfo reports to authListener, which caches the returned map and calls loginThird. On
 * success loginThird stores the token and uid and calls fetchConfig, whose LoginConfigCallback
 * caches the config and user and opens MainActivity; code "1028" instead opens the recall dialog,
 * which replays the cached map with a handle choice. Loading stays visible from the start of
 * authorization until an error, a failure code or the main screen.
 */
package com.welverex.sns.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.UserInfoBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.refoctbean.SystemConfigurationBean;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserInfoManager;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.ConfirmDialog2;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.iv_login_qq)
    ImageView qqLoginIcon;

    @BindView(R.id.iv_login_wechat)
    ImageView weChat;

    @BindView(R.id.ll_login_phone)
    LinearLayout ll_login_phone;

    @BindView(R.id.ll_wx)
    LinearLayout ll_wx;
    @BindView(R.id.ll_qq)
    LinearLayout ll_qq;

    @BindView(R.id.tv_login_type)
    TextView tvLoginType;

    @BindView(R.id.check_login)
    CheckBox check_login;

    @BindView(R.id.tv_login_wechat)
    TextView tv_login_wechat;

    @BindView(R.id.tv_login_qq)
    TextView tv_login_qq;

    private ConfirmDialog2 recallDialog;

    /**
     * Assigned on every branch of initView, so the unboxing at the tvLoginType check never meets
     * null.
     */
    Boolean wechatAvailable;
    Boolean qqAvailable;

    /**
     * Set by loginThird on success and read later by LoginConfigCallback and StartupTask when the
     * user is saved.
     */
    UserInfoBean userInfo;

    /**
     * Filled by LoginConfigCallback from the config response; StartupTask reads it, so it must be
     * set before that task runs.
     */
    SystemConfigurationBean sysConfig;
    private ValueAnimator animator;
    private StartupTask startupTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Both the key and the appid must be stored; "0" is the default returned when a value is
        // absent, and either one missing hides every WeChat view.
        if (PrefsHelper.getInstance().getString("weixin_key", "0").equals("0") || PrefsHelper.getInstance().getString("weixin_appid", "0").equals("0")) {
            wechatAvailable = false;
            weChat.setVisibility(View.GONE);
            ll_wx.setVisibility(View.GONE);

            tv_login_wechat.setVisibility(View.GONE);
        } else {
            if (isWeChatInstalled(this)) {
                wechatAvailable = true;
                weChat.setVisibility(View.VISIBLE);
                tv_login_wechat.setVisibility(View.VISIBLE);

                ll_wx.setVisibility(View.VISIBLE);
            } else {
                wechatAvailable = false;
                weChat.setVisibility(View.GONE);

                tv_login_wechat.setVisibility(View.GONE);
                ll_wx.setVisibility(View.GONE);
            }
            // The platform is registered whenever both values are stored, even when the app is not
            // installed and its button stays hidden.
            PlatformConfig.setWeixin(PrefsHelper.getInstance().getString("weixin_appid", "0"),
                    PrefsHelper.getInstance().getString("weixin_key", "0"));
        }
        if (PrefsHelper.getInstance().getString("qq_key", "0").equals("0") || PrefsHelper.getInstance().getString("qq_appid", "0").equals("0")) {
            qqAvailable = false;
            qqLoginIcon.setVisibility(View.GONE);

            ll_qq.setVisibility(View.GONE);
            tv_login_qq.setVisibility(View.GONE);
        } else {
            if (isQqInstalled(this)) {
                qqAvailable = true;
                qqLoginIcon.setVisibility(View.VISIBLE);

                tv_login_qq.setVisibility(View.VISIBLE);
                ll_qq.setVisibility(View.VISIBLE);
            } else {
                qqAvailable = false;
                ll_qq.setVisibility(View.GONE);
                tv_login_qq.setVisibility(View.GONE);
                qqLoginIcon.setVisibility(View.GONE);
            }
            PlatformConfig.setQQZone(PrefsHelper.getInstance().getString("qq_appid", "0"), PrefsHelper.getInstance().getString("qq_key", "0"));
        }

        // The heading over the third-party buttons is hidden when neither platform can be used.
        if (wechatAvailable || qqAvailable)
            tvLoginType.setVisibility(View.VISIBLE);
        else
            tvLoginType.setVisibility(View.GONE);

        // The checkbox is shown only when the agreement check is on; the same flag gates each
        // login tap in onViewClicked and openPhoneLogin.
        if (AppConfigCache.isProtocolCheckEnabled()) {
            check_login.setVisibility(View.VISIBLE);
        } else {
            check_login.setVisibility(View.GONE);
        }

    }


    /**
     * Scans every installed package for an exact name match; a null list gives false.
     */
    public static boolean isQqInstalled(Context context) {


        List<PackageInfo> packages = context.getPackageManager().
                getInstalledPackages(0);

        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 判断是否安装了微信
     */
    public static boolean isWeChatInstalled(Context context) {
        // Same scan as isQqInstalled, matching the WeChat package name instead.
        List<PackageInfo> packages = context.getPackageManager().
                getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initShare() {
        super.initShare();
        // Set on the UMShareAPI instance before any getPlatformInfo call from this screen, asking
        // for authorization when user info is fetched.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    /**
     * These only matter after the server answers "1028". recallPending is set by the recall
     * dialog and cleared by the loginThird that sends "handle", so later logins send none.
     */
    private boolean isNewAccount = true;
    private boolean recallPending;
    private String loginType;

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            FileLogger.debug("tester", "platform " + platform);
            showLoading();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Maps the platform to the server's type code: QQ gives "1", WeChat "0", Sina "3"; any
            // other platform keeps the value set by openQQ or openWeChat.
            if (SHARE_MEDIA.QQ.equals(platform)) {
                loginType = "1";
            } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                loginType = "0";
            } else if (SHARE_MEDIA.SINA.equals(platform)) {
                loginType = "3";
            }
            FileLogger.debug("tester", "onComplete " + platform);
            // The map is stored so the recall dialog can send it again through loginWithCachedMap
            // without asking the platform a second time.
            PrefsHelper.getInstance().putMap("map_login", data);
            loginThird(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Clears the loading shown in onStart; the toast appends the throwable's message to
            // the error text.
            hideLoading();
            FileLogger.debug("tester", "platform " + platform +
                    " action " + action + " t " + t);
            ToastUtils.show(getApplicationContext(),
                    getResources().getString(R.string.login_error_text) + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoading();
            ToastUtils.show(getApplicationContext(),
                    getResources().getString(R.string.login_cancel_text));
        }
    };


    @OnClick({R.id.ll_login_phone, R.id.iv_login_wechat, R.id.iv_login_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_login_phone:
                // The agreement check for this path is done inside openPhoneLogin.
                openPhoneLogin();
                break;

            case R.id.iv_login_wechat:
                // When the agreement check is on and the box is not ticked, the tap ends here and
                // no platform call starts.
                if (AppConfigCache.isProtocolCheckEnabled() && !check_login.isChecked()) {
                    Toast.makeText(this, "登录前请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                openWeChat();
                break;

            case R.id.iv_login_qq:
                if (AppConfigCache.isProtocolCheckEnabled() && !check_login.isChecked()) {
                    Toast.makeText(this, "登录前请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                openQQ();
                break;
        }
    }

    private void showRecallDialog() {
        hideLoading();
        // The dialog is created once and reused; the listeners below are set again on each show.
        if (recallDialog == null) {
            recallDialog = new ConfirmDialog2(LoginActivity.this,
                    getString(R.string.recall_title),
                    getString(R.string.recall_message),
                    true);
        }
        recallDialog.setCanceledOnTouchOutside(false);
        // Confirm leads to handle "new" on the replayed login and cancel to "old"; both replay the
        // cached platform map.
        recallDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recallDialog.dismiss();
                recallPending = true;
                isNewAccount = true;
                loginWithCachedMap();
            }
        });
        recallDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recallDialog.dismiss();
                isNewAccount = false;
                recallPending = true;
                loginWithCachedMap();
            }
        });
        recallDialog.show();
    }

    private void openQQ() {

        loginType = "1";
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    private void openWeChat() {

        loginType = "0";
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);

    }

    private void loginWithCachedMap() {
        // Reads the map saved by authListener.onComplete; loginType still holds the value from
        // that last authorization.
        Map<String, String> tempMap = PrefsHelper.getInstance().getMap("map_login");
        loginThird(tempMap);
    }


    @Override
    public void onStartInit() {
        super.onStartInit();

    }

    @Override
    public void onStopCleanup() {
        super.onStopCleanup();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onReleaseResources() {
        super.onReleaseResources();
    }

    private void fetchConfig() {
        HashMap<String, String> params = new HashMap<>();
        LoginConfigCallback configCallback = new LoginConfigCallback();
        // The callback reaches gson, userInfo and sysConfig through this reference, so it is set
        // before the request is sent.
        configCallback.activity = this;
        HttpClient.getInstance().request(configCallback, "post", params, "api/User.Info/getConfig");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish the platform authorization and call
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        FileLogger.debug("onActivityResult()", "data" + data);
    }

    private void loginThird(Map<String, String> data) {
        showLoading();
        // A missing or empty openid falls back to uid; for example, a map holding only uid "u1"
        // sends openid "u1".
        String openid = data.get("openid");
        String accessToken = data.get("accessToken");
        String uid = data.get("uid");
        // Taken from the stored QQ appid, empty when none is stored, and attached only for the QQ
        // type below.
        String appId = PrefsHelper.getInstance().getString("qq_appid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", loginType);
        if (TextUtils.isEmpty(openid)) {
            params.put("openid", uid);
        } else {
            params.put("openid", openid);
        }
        if (loginType == "1") {
            params.put("app_id", appId);
        }
        if (recallPending) {
            if (isNewAccount) {
                params.put("handle", "new");
            } else {
                params.put("handle", "old");
            }
            recallPending = false;
        }
        params.put("access_token", accessToken);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object o) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object response) {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                // Parsed with the shared gson into a BaseBean that carries a UserInfoBean.
                BaseBean<UserInfoBean> baseBeans = gson.fromJson(response.toString(), type);
                // On success loading stays visible because fetchConfig still has to answer; the
                // token and uid are saved before that request.
                if ("0".equals(baseBeans.getCode())) {
                    userInfo = baseBeans.getData();
                    UserPrefs.getInstance().putString("user_token", userInfo.getToken());
                    UserPrefs.getInstance().putString("user_uid", userInfo.getUid());
                    fetchConfig();
                } else if (baseBeans.getCode().equals("1028")) {
                    showRecallDialog();
                } else {
                    hideLoading();
                    ToastUtils.show(getApplicationContext(), baseBeans.getMsg());
                }
            }
        }, "post", params, "api/User.Account/loginByThird");
    }

    /**
     * Shared parser, also used by LoginConfigCallback through its activity reference.
     */
    Gson gson = new Gson();

    private void openPhoneLogin() {
        if (AppConfigCache.isProtocolCheckEnabled() && !check_login.isChecked()) {
            Toast.makeText(this, "登录前请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, LoginPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * 打开注册协议
     */
    public void openRegisterProtocal(View view) {
        // Uses the stored domain when present and a fixed default otherwise; appName is appended
        // without URL encoding.
        String webImBackUpDomain = PrefsHelper.getInstance().getString("webImBackUpDomain", "http://web.sample.example");
        String appName = getString(R.string.app_name);
        String registerUrl = webImBackUpDomain + "/protocol/android_register.php?appName=" + appName;
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("url", registerUrl);
        intent.putExtra("title", getResources().getString(R.string.login_registration_protocol_text));
        intent.putExtra("url", registerUrl);
        startActivity(intent);
    }


    /**
     * 打开隐私政策
     */
    public void openPrivacyPolicy(View view) {
        String appName = getString(R.string.app_name);
        // Unlike the register page, this one always uses the fixed domain and does not read
        // webImBackUpDomain.
        String privacyUrl = "http://web.sample.example" + "/protocol/android_privacy.php?appName=" + appName;
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("url", privacyUrl);
        intent.putExtra("title", getResources().getString(R.string.login_privacy_policy_text));
        startActivity(intent);
    }

    /**
     * Repeats the caching and navigation steps of LoginConfigCallback in doInBackground; it needs
     * sysConfig and userInfo set before execute.
     */
    private class StartupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SystemConfigurationBean.UpgradeBean upgradeBean = sysConfig.getUpgrade();
            if (upgradeBean != null) AppConfigCache.getInstance().saveUpgrade(upgradeBean);
            SystemConfigurationBean.FloatBean windowBean = sysConfig.getHome_floating_window();
            if (windowBean != null) AppConfigCache.getInstance().saveFloatWindow(windowBean);
            //其他配置缓存
            AppConfigCache.getInstance().saveConfig(sysConfig);
            //缓存用户信息
            UserInfoManager.getInstance().saveUserInfo(userInfo);

            // auto_login is written after the config and the user have been cached.
            UserPrefs.getInstance().putBoolean("auto_login",true);

            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理动画
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }
}
