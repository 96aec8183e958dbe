/*
 * Declares no fields, so instances carry no parsed values.
 */
package com.welverex.sns.bean.socket_bean;

public class SocketListBaseBean {
}
