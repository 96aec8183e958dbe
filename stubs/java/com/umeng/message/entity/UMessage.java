// Stand-in for the Umeng push SDK's UMessage (service not available here).
package com.umeng.message.entity;

public class UMessage {

    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";

    /** "custom" for a pass-through message, "notification" for a notification message. */
    public String display_type = DISPLAY_TYPE_CUSTOM;
    /** The payload the app reads. */
    public String custom;
}
