/*
 * Holds is_tip as a string flag, so callers compare text.
 */
package com.welverex.sns.bean.socket_bean;

public class ShowMsgCoinTipsBean {
    private String is_tip;

    public String getIs_tip() {
        return is_tip;
    }
}
