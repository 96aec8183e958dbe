/*
 * One task row of strings: title, desc, task_type, button text, a can_click flag and a url;
 * can_click is text, so it must be compared as a string, not as a boolean.
 */
package com.welverex.sns.bean;

public class TaskListBean {
    private String title;
    private String desc;
    private String task_type;
    private String task_btn_txt;
    private String can_click;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getTask_btn_txt() {
        return task_btn_txt;
    }

    public String getCan_click() {
        return can_click;
    }

    public String getUrl() {
        return url;
    }
}
