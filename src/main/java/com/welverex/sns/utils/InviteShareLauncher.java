/*
 * Builds an invite-share page URL and opens it in WebViewActivity. The host comes from the stored
 * "webImBackUpDomain" preference, with a built-in fallback. The URL carries the stored uid and
 * token, then a device_id value that buildToken makes from the uid, an MD5 of the device id and
 * the current millisecond timestamp, and then CommonParams' query string. All values are
 * concatenated as they are.
 */
package com.welverex.sns.utils;

import android.content.Context;
import android.content.Intent;

import com.welverex.sns.MyApplication;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.common.CommonParams;

public class InviteShareLauncher {

    private Context context;

    public InviteShareLauncher(Context context) {
        this.context = context;
    }

    /**
     * With no signed-in user, uid and token come back as empty strings, and the page is still
     * opened with those empty values.
     */
    public void openInviteShare() {

        String backUpDomain = PrefsHelper.getInstance().getString("webImBackUpDomain", "https://web.app.example");

        String uid = UserPrefs.getInstance().getString("user_uid", "");
        String token = UserPrefs.getInstance().getString("user_token", "");
        String deviceId = ScreenUtils.getDeviceId(MyApplication.getAppContext());
        String deviceIdMD5 = StringHelper.getInstance().md5(deviceId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String loginToken = StringHelper.getInstance().buildToken(uid, deviceIdMD5, timestamp);

        String url = backUpDomain + "/share/allshare_home.html?uid=" + uid + "&token=" + token + "&device_id=" + loginToken + "&" + CommonParams.getQueryString();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "喵咪-邀请好友 得极品宠物");
        context.startActivity(intent);

    }
}
