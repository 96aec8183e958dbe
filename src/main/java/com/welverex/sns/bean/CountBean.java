/*
 * Holds a love count as a string, so it must be parsed before any arithmetic.
 */
package com.welverex.sns.bean;

public class CountBean {
    private String love_count;

    public String getLove_count() {
        return love_count;
    }
}
