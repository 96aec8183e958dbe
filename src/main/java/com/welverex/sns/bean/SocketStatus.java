/*
 * Holds one connection-state string, written through setStatus; no getter is declared here.
 */
package com.welverex.sns.bean;

/**
 * EventBus event: socket state, "1" open, "2" reconnecting.
 */
public class SocketStatus {
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
