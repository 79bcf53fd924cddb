/*
 * Pairs a display name with an IsClick flag that starts false and changes only through setIsClick.
 */
package com.lorrerix.bean;

/**
 * 疾病栏目
 */
public class DiaeaseBean {
    private String name;
    private boolean IsClick;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsClick() {
        return IsClick;
    }

    public void setIsClick(boolean isClick) {
        IsClick = isClick;
    }
}
