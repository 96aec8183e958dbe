/*
 * Envelope whose data wraps a ListBean, so items are reached through getData().getList().
 */
package com.welverex.sns.bean;

/**
 * Server envelope whose data is a list holder: {"code","msg","data":{"list":[...]}}.
 */
public class BaseListBean<T> {
    private String code;
    private String msg;
    /**
     * Either step of getData().getList() can be null when that part is absent.
     */
    private ListBean<T> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ListBean<T> getData() {
        return data;
    }
}
