/*
 * Holds one date cell: its month, day and time strings plus three boolean flags. A clone method
 * copies the whole cell, so a caller can change the copy's flags without touching the original.
 */
package com.lorrerix.bean;

/**
 * 日期bean
 */

public class DateBean implements Cloneable{
    private String month;
    private String day;
    private String time;
    private boolean IsSelect;
    private boolean IsClick;
    private boolean IsHava;

    public boolean isIsHava() {
        return IsHava;
    }

    public void setIsHava(boolean isHava) {
        IsHava = isHava;
    }

    /**
     * Object.clone makes a shallow field-by-field copy. The strings are shared, but they are
     * immutable, and the flags are primitives, so the copy's flags change independently. Because
     * the class implements Cloneable, the catch branch is not reached and null is not returned in
     * practice.
     */
    @Override
    public Object clone() {
        DateBean o = null;
        try {
            o = (DateBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public boolean isIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        IsSelect = isSelect;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isIsClick() {
        return IsClick;
    }

    public void setIsClick(boolean isClick) {
        IsClick = isClick;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
