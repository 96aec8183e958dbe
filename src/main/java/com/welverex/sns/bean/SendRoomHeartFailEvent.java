package com.welverex.sns.bean;

/**
 * EventBus event: a room heartbeat request failed.
 */
public class SendRoomHeartFailEvent {
}
