/*
 * Holds a single toUid string, readable through its getter only.
 */
package com.welverex.sns.bean;

public class WeekStarBean {
    private String toUid;

    public String getToUid() {
        return toUid;
    }
}
