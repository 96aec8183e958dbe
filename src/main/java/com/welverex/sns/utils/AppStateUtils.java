/*
 * Derives UI visibility from the review state stored by AppConfigCache.
 */
package com.welverex.sns.utils;

/**
 * Switches that follow the app's state on the server.
 */
public class AppStateUtils {

    /**
     * The notice strip stays hidden while the app is under store review.
     */
    public static boolean isNoticeHidden() {
        return AppConfigCache.isAuditMode();
    }
}
