/*
 * Holds one product's id, title, unit and count as plain strings mapped from JSON.
 */
package com.lorrerix.bean;

/**
 * 药品
 */
public class ProductBean {
    private String id;
    private String title;
    private String unit;
    /**
     * count is text, so treat it as a number only after parsing; it is null when the key is
     * missing.
     */
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
