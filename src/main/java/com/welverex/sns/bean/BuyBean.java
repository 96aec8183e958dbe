/*
 * Holds the remaining coin amount as a string.
 */
package com.welverex.sns.bean;

public class BuyBean {
    private String surplus_coin;

    public String getSurplus_coin() {
        return surplus_coin;
    }
}
