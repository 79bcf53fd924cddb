/*
 * Holds one prescription's title, remark, date, num and a nested list of string cells, all mapped
 * straight from JSON.
 */
package com.lorrerix.bean;

import java.util.List;

/**
 * 药方详情: retime is yyyyMMdd.
 */
public class DrugBean {
    private String title;
    private String remark;
    private String retime;
    /**
     * num is text; parse it before treating it as a number, and expect null when the key is
     * absent.
     */
    private String num;
    /**
     * A list of string lists; this class fixes neither the outer size nor the inner sizes, so
     * readers must check lengths before indexing.
     */
    private List<List<String>> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRetime() {
        return retime;
    }

    public void setRetime(String retime) {
        this.retime = retime;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<List<String>> getContent() {
        return content;
    }

    public void setContent(List<List<String>> content) {
        this.content = content;
    }
}
