/*
 * A process-wide singleton, created lazily through a holder class. It keeps a list of chat beans
 * and an insertion-ordered map of counts keyed by string.
 */
package com.welverex.sns.utils;

import com.welverex.sns.bean.MyCustomeChatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomChatCache {

    private List<MyCustomeChatBean> chatList = new ArrayList<MyCustomeChatBean>();
    private HashMap<String, Integer> chatCountMap = new LinkedHashMap<>();

    public HashMap<String, Integer> getChatCountMap() {
        return chatCountMap;
    }

    private static class SingletonHolder {
        /**
         * The JVM initialises the holder class on the first getInstance call, so the instance is
         * created once without explicit locking.
         */
        private static final CustomChatCache instance = new CustomChatCache();
    }

    public static CustomChatCache getInstance() {
        return CustomChatCache.SingletonHolder.instance;
    }

    public void setChatCountMap(HashMap<String, Integer> chatCountMap) {
        // Clears the current map before swapping in the caller's map, so anyone holding the old
        // map sees it emptied. The caller's map is stored by reference and is not copied.
        this.chatCountMap.clear();
        this.chatCountMap = chatCountMap;
    }
}
