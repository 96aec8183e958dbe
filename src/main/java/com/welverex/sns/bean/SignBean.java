/*
 * Wraps a single nested order_info object holding an order number plus a reward amount and name;
 * every value stays a string, so numeric use needs parsing.
 */
package com.welverex.sns.bean;

public class SignBean {
    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public static class OrderInfoBean {
        private String order_no;
        private String reward_amount;
        private String reward_name;

        public String getOrder_no() {
            return order_no;
        }

        public String getReward_amount() {
            return reward_amount;
        }

        public String getReward_name() {
            return reward_name;
        }
    }
}
