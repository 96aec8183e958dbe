/*
 * Holds sign_day, sign_status and coin as unparsed strings; callers must parse or compare them as
 * text.
 */
package com.welverex.sns.bean;

public class SignedBean {
    private String sign_day;
    private String sign_status;
    private String coin;

    public String getSign_day() {
        return sign_day;
    }

    public String getSign_status() {
        return sign_status;
    }

    public String getCoin() {
        return coin;
    }
}
