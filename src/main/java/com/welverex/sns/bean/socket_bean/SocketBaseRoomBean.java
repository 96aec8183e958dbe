/*
 * T is fixed at parse time; the envelope exposes only data.
 */
package com.welverex.sns.bean.socket_bean;

/**
 * Socket envelope of group-chat room messages.
 */
public class SocketBaseRoomBean<T> {
    private T data;

    public T getData() {
        return data;
    }
}
