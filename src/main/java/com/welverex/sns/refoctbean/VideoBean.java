/*
 * Holds one message text, with a getter and no setter.
 */
package com.welverex.sns.refoctbean;

public class VideoBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
