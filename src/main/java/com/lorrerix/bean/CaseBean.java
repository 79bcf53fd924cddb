/*
 * Holds one list of RecordBean items, read and replaced whole through its getter and setter.
 */
package com.lorrerix.bean;

import java.util.List;

public class CaseBean {
    private List<RecordBean> cases;

    public List<RecordBean> getCases() {
        return cases;
    }

    public void setCases(List<RecordBean> cases) {
        this.cases = cases;
    }
}
