/*
 * Pairs a message name with a typed value; both are fixed in the constructor and have no setters.
 */
package com.welverex.sns.bean;

/**
 * EventBus event carrying a message name and its value.
 */
public class EventBusBean<T> {
    private String message;
    /**
     * T is chosen by the sender and may be any type, including null, so subscribers branch on
     * message before using data.
     */
    private T data;

    public EventBusBean(String message, T data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
