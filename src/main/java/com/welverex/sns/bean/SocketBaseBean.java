/*
 * T is chosen at parse time; Gson needs the full generic type, otherwise data parses into a plain
 * map.
 */
package com.welverex.sns.bean;

/**
 * Socket envelope: {"type":"...","data":...,"_request_id":"..."}.
 */
public class SocketBaseBean<T> {
    private String type;
    private T data;
    private String _request_id;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public String get_request_id() {
        return _request_id;
    }
}
