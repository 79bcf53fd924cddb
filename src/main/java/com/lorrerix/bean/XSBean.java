/*
 * Holds one comment, or one of the user's own answers, with its text, author, time and nested
 * replies of the same type, plus the linked question as an XXBean. It is Serializable together
 * with that question, so the whole tree can be written at once.
 */
package com.lorrerix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论 / 我的悬赏回答. responList holds the replies to a comment; xsObject the reward question.
 */
public class XSBean implements Serializable {
    private String id;
    private String newstext;
    private String nickname;
    private String create_time;
    /**
     * Each reply is itself an XSBean, so replies can nest to any depth; code walking the tree must
     * stop at null or empty lists.
     */
    private List<XSBean> responList;
    /**
     * xsid is a separate string from xsObject's id; they are mapped independently and nothing
     * checks that they match.
     */
    private String xsid;
    /**
     * Because XSBean is Serializable, the XXBean held here must be too or writing would fail;
     * XXBean does implement it.
     */
    private XXBean xsObject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewstext() {
        return newstext;
    }

    public void setNewstext(String newstext) {
        this.newstext = newstext;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<XSBean> getResponList() {
        return responList;
    }

    public void setResponList(List<XSBean> responList) {
        this.responList = responList;
    }

    public String getXsid() {
        return xsid;
    }

    public void setXsid(String xsid) {
        this.xsid = xsid;
    }

    public XXBean getXsObject() {
        return xsObject;
    }

    public void setXsObject(XXBean xsObject) {
        this.xsObject = xsObject;
    }
}
