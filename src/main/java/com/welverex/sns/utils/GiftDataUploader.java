/*
 * A lazily created singleton that walks a gift list. For each type "1" gift whose file is not yet
 * cached, it starts an UnzipPetTask. GiftListLoader passes in each newly loaded list through
 * getInstance and then calls uploadGifts.
 */
package com.welverex.sns.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welverex.sns.bean.GiftBean;

import java.util.List;

public class GiftDataUploader {

    private List<GiftBean> gifts;
    private Context context;
    private static GiftDataUploader instance;

    private GiftDataUploader(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    /**
     * The first call fixes context. Every call hands in the newest gift list.
     */
    public static GiftDataUploader getInstance(Context context, List<GiftBean> gifts){
        if (instance == null) {
            instance = new GiftDataUploader(context, gifts);
        }
        instance.gifts = gifts;
        return instance;
    }

    public void uploadGifts(){
        if (gifts != null && !gifts.isEmpty()) {
            for (int i = 0; i < gifts.size(); i ++) {
                GiftBean giftBean = gifts.get(i);
                String url = giftBean.getGiftData();
                String requestId = giftBean.getRequestId();
                // Only gifts of type "1" with a non-empty data URL qualify. Gifts whose cache file
                // already exists are skipped, so later calls start tasks only for gifts that are
                // still missing.
                if ("1".equals(giftBean.getGiftType()) && !TextUtils.isEmpty(url)) {
                    if (!CacheFileUtils.isCacheFileExists(requestId, url)) {
                        new UnzipPetTask(context, giftBean.getRequestId(), giftBean.getGiftData()).execute();
                    }
                }
            }
        }
    }

}
