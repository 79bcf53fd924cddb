/*
 * Holds one record category: id, title, remark and a list of option texts from the reply. The
 * screen adds a free-text entry and a list of RecordSelectBean holding per-option selection state.
 */
package com.lorrerix.bean;

import java.util.List;

/**
 * 病历分类: select holds the option texts; etTxt and selectDetail are filled by the screen.
 */
public class RecordBean {
    private String id;
    private String title;
    private String remark;
    /**
     * select and selectDetail are separate lists; nothing here builds or syncs one from the other,
     * so indexes match only if the filler keeps them aligned.
     */
    private List<String> select;
    /**
     * etTxt is null until set, and any serialization of this bean would include it along with the
     * mapped fields.
     */
    private String etTxt;
    private List<RecordSelectBean> selectDetail;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getSelect() {
        return select;
    }

    public void setSelect(List<String> select) {
        this.select = select;
    }

    public String getEtTxt() {
        return etTxt;
    }

    public void setEtTxt(String etTxt) {
        this.etTxt = etTxt;
    }

    public List<RecordSelectBean> getSelectDetail() {
        return selectDetail;
    }

    public void setSelectDetail(List<RecordSelectBean> selectDetail) {
        this.selectDetail = selectDetail;
    }
}
