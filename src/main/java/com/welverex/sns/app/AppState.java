package com.welverex.sns.app;

/**
 * Process-wide state shared between screens.
 */
public class AppState {

    /**
     * Tag of the notification flow in progress; MainActivity resets it to "deault_tag".
     */
    public static String notificationTag;

    /**
     * How the live room is entered; MainActivity reads 1 and then sets 2.
     */
    public static int liveEntryMode;
}
