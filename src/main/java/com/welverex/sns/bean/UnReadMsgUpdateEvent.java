package com.welverex.sns.bean;

/**
 * EventBus event: the unread message counts should be reloaded.
 */
public class UnReadMsgUpdateEvent {
}
