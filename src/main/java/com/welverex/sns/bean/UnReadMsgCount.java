/*
 * Unread counts per category arrive as strings; MessageListFragment reads custom_service_msg_count
 * with Integer.parseInt, where a null or non-numeric value throws and is caught there.
 */
package com.welverex.sns.bean;

public class UnReadMsgCount {
    private String chatted_msg_count;
    private String custom_service_msg_count;
    private String greet_msg_count;
    private String system_msg_count;

    public String getChatted_msg_count() {
        return chatted_msg_count;
    }

    public String getCustom_service_msg_count() {
        return custom_service_msg_count;
    }

    public String getGreet_msg_count() {
        return greet_msg_count;
    }

    public String getSystem_msg_count() {
        return system_msg_count;
    }
}
