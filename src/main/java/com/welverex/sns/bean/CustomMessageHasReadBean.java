package com.welverex.sns.bean;

/**
 * EventBus event: the customer-service messages were read.
 */
public class CustomMessageHasReadBean {
}
