/*
 * Carries a reward amount, reward name and order number, the same three strings SignBean nests in
 * OrderInfoBean, here at top level.
 */
package com.welverex.sns.bean;

public class TtadBean {
    private String reward_amount;
    private String reward_name;
    private String order_no;

    public String getReward_amount() {
        return reward_amount;
    }

    public String getReward_name() {
        return reward_name;
    }

    public String getOrder_no() {
        return order_no;
    }
}
