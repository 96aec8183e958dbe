/*
 * Declares nothing, so an instance is only its type.
 */
package com.welverex.sns.bean;

public class DanMuBean {
}
