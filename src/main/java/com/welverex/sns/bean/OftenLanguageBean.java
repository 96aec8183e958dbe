/*
 * A stored phrase with its id and content plus a selection flag.
 */
package com.welverex.sns.bean;

public class OftenLanguageBean {
    private String id;
    private String content;
    /**
     * Starts false and is the only field with a setter, so the selection is tracked on each item.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
