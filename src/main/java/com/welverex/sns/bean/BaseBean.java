/*
 * Generic envelope whose data field takes the caller's type T.
 */
package com.welverex.sns.bean;

/**
 * Server envelope: {"code":"0","msg":"...","data":...}.
 */
public class BaseBean<T> {
    /**
     * The code is kept as text, so it is compared as a string such as "0" and not as a number;
     * setCode is the envelope's only setter.
     */
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
