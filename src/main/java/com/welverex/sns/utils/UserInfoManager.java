package com.welverex.sns.utils;

import com.welverex.sns.bean.UserInfoBean;

/**
 * Keeps the signed-in user's profile in UserPrefs under the keys the screens read.
 */
public class UserInfoManager {

    private static class SingletonHolder {
        private static final UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stores the values the response holds; a value missing from it leaves the stored one.
     */
    public void saveUserInfo(UserInfoBean userInfo) {
        put("nickName", userInfo.getNickname());
        put("user_avator", userInfo.getAvatar());
        put("gender", userInfo.getSex());
        put("isVip", userInfo.getIs_vip());
        put("coinNum", userInfo.getCoin());
    }

    private void put(String key, String value) {
        if (value != null) {
            UserPrefs.getInstance().putString(key, value);
        }
    }
}
