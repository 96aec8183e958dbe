/*
 * Fetches the gift list from the server and hands it to GiftDataUploader so gift files get cached.
 * loadGifts posts to api/Room.gift/lists through HttpClient. On success the reply is parsed with
 * Gson. When the code is "0", the parsed list replaces giftList, and a non-empty list triggers
 * uploadGifts. getGiftList then returns the latest parsed list.
 */
package com.welverex.sns.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.GameGiftSocketBean;
import com.welverex.sns.bean.GiftBean;
import com.welverex.sns.bean.ListBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftListLoader {

    private List<GiftBean> giftList;
    private List<GameGiftSocketBean> gameGifts = new ArrayList<>();
    private List<GiftBean> cachedGifts;

    private int page = 1;
    private String roomId;
    private String sessionId;

    private GiftListListener listener;

    private Context context;

    /**
     * Builds empty lists but sets no context, room or session. cachedGifts stays null with this
     * constructor.
     */
    public GiftListLoader() {
        giftList = new ArrayList<>();
        gameGifts = new ArrayList<>();
    }

    /**
     * Unlike the no-argument constructor, this one sets cachedGifts and keeps the context that is
     * later passed to GiftDataUploader.
     */
    public GiftListLoader(Context context, String roomId, String session_id) {
        this.context = context;
        this.cachedGifts = new ArrayList<>();
        this.giftList = new ArrayList<>();
        this.roomId = roomId;
        this.sessionId = session_id;
    }

    public void loadGifts() {
        // giftList changes only when onSuccess delivers a reply. onError does nothing, so a failed
        // request leaves the previous list in place.
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast assumes HttpClient delivers the response body as a String.
                String response = (String) result;
                onGiftListResponse(response);
            }

            @Override
            public void onError(Object result) {
            }
        }, "post", buildGiftParams(), "api/Room.gift/lists");
    }

    private void onGiftListResponse(String response) {
        BaseListBean<GiftBean> bean =
                new Gson().fromJson(response, new TypeToken<BaseListBean<GiftBean>>(){}.getType());
        // Code "0" marks success. Any other code, or a null parse result such as from an empty
        // body, leaves giftList unchanged.
        if (bean != null && "0".equals(bean.getCode())) {
            ListBean<GiftBean> list = bean.getData();
            if (list != null) {
                // giftList is replaced even when the server returns a null or empty list, but the
                // uploader runs only for a non-empty one.
                giftList = list.getList();

                if (giftList != null && !giftList.isEmpty()) {
                    GiftDataUploader.getInstance(context, giftList).uploadGifts();
                }
            }
        }
    }

    /**
     * Fixed parameters: request id "0" and 20 rows. The page, roomId and sessionId fields are not
     * included.
     */
    private HashMap<String, String> buildGiftParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("_request_id", "0");
        paramsMap.put("_rows", "20");
        return paramsMap;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<GiftBean> getGiftList() {
        return giftList;
    }

    public void setListener(GiftListListener listener) {
        this.listener = listener;
    }

    public interface GiftListListener {

    }

}
