/*
 * Handles the config response that follows a successful third-party login in LoginActivity. On
 * code "0" it caches the upgrade and floating-window parts when present, then the whole config,
 * saves the user set by loginThird, turns on auto_login and replaces the login screen with
 * MainActivity. Any other code, or a request error, hides the loading view, and only the failure
 * code also shows the server message.
 */
package com.welverex.sns.activity;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.refoctbean.SystemConfigurationBean;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserInfoManager;
import com.welverex.sns.utils.UserPrefs;

import java.lang.reflect.Type;

class LoginConfigCallback implements ResponseCallback {
    /**
     * Must be set before the request is sent, since every branch dereferences it.
     */
    LoginActivity activity;
    @Override
    public void onError(Object o) {
        activity.hideLoading();
    }

    @Override
    public void onSuccess(Object response) {
        Type type = new TypeToken<BaseBean<SystemConfigurationBean>>() {
        }.getType();
        BaseBean<SystemConfigurationBean> responseObj
                = activity.gson.fromJson((String) response, type);
        if ("0".equals(responseObj.getCode())) {
            // Stored on the activity, where StartupTask reads it as well.
            activity.sysConfig = responseObj.getData();

            SystemConfigurationBean.UpgradeBean upgradeBean = activity.sysConfig.getUpgrade();
            // A null part only skips its own save call; the full config is saved either way.
            if (upgradeBean != null) AppConfigCache.getInstance().saveUpgrade(upgradeBean);
            SystemConfigurationBean.FloatBean windowBean = activity.sysConfig.getHome_floating_window();
            if (windowBean != null) AppConfigCache.getInstance().saveFloatWindow(windowBean);
            //其他配置缓存
            AppConfigCache.getInstance().saveConfig(activity.sysConfig);
            //缓存用户信息
            UserInfoManager.getInstance().saveUserInfo(activity.userInfo);

            UserPrefs.getInstance().putBoolean("auto_login",true);

            // Loading is not hidden on this path; finishing the activity ends the login screen.
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();

        } else {
            activity.hideLoading();
            ToastUtils.show(activity.getApplicationContext(), responseObj.getMsg());
        }
    }
}
