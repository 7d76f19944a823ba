/*
 * A mutable holder the console reads on each resume. content becomes a row's text and state its
 * indicator code. tip is the message toasted on click, and name titles rows in the custom list.
 * Fields start null or 0.
 */
package com.ixtafen.lib.console.info;

/**
 * 控制台服务状态，state：0 无，1 正常，2 失败，4 警告
 */
public class ServiceStatus {
    private String name;
    private String content;
    private String tip;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
