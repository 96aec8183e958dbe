/*
 * Holds one contact status string; with no setter, callers can only read it.
 */
package com.welverex.sns.bean;

public class AnchorChatStatusBean {
    private String contactStatus;

    public String getContactStatus() {
        return contactStatus;
    }
}
