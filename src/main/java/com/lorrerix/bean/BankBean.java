/*
 * Holds one bank card record as plain string fields with getters and setters. It is Serializable,
 * so Java serialization can write it whole.
 */
package com.lorrerix.bean;

import java.io.Serializable;

/**
 * 银行卡: bank is the card number.
 */
public class BankBean implements Serializable {
    /**
     * No serialVersionUID is declared, so one is computed from the class shape and changes
     * whenever fields are added or removed.
     */
    private String id;
    private String bank;
    /**
     * bname, btype and bdetail are independent strings that stay null until set or mapped.
     */
    private String bname;
    private String btype;
    private String bdetail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBtype() {
        return btype;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public String getBdetail() {
        return bdetail;
    }

    public void setBdetail(String bdetail) {
        this.bdetail = bdetail;
    }
}
