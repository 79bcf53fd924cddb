/*
 * Holds one reward question: id, code, author image and nickname, sex, age, creation time,
 * description, answer count under two keys, price and state. It is Serializable, so it can be
 * written inside an XSBean.
 */
package com.lorrerix.bean;

import java.io.Serializable;

/**
 * 悬赏问题. The answer count arrives as commemts in codeObject/xxList and as comments in
 * XSBean.xsObject, so both keys are kept.
 */
public class XXBean implements Serializable {
    private String id;
    /**
     * code is separate from id; both are plain strings and neither is derived from the other.
     */
    private String code;
    private String img;
    private String nickname;
    private String sex;
    private String age;
    private String create_time;
    /**
     * desc is the question text as received; it is neither trimmed nor length-checked here.
     */
    private String desc;
    /**
     * Which of the two getters holds the count depends on where the object came from, so the
     * reader must choose by source.
     */
    private String commemts;
    private String comments;
    /**
     * price is text, so sorting with compareTo puts "10" before "9"; parse it first for numeric
     * order or sums.
     */
    private String price;
    /**
     * state is a String, so tests must use equals rather than ==.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCommemts() {
        return commemts;
    }

    public void setCommemts(String commemts) {
        this.commemts = commemts;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
