/*
 * Holds one post as plain strings: id, title, author nickname, body text, creation time and two
 * counters. Every field stays null when its key is missing from the reply.
 */
package com.lorrerix.bean;

/**
 * 帖子
 */
public class CommunityBean {
    private String id;
    private String title;
    private String nickname;
    /**
     * newstext is the body and title the heading; the two are mapped from different keys and never
     * derived from each other.
     */
    private String newstext;
    private String create_time;
    /**
     * click and comment_num are counts stored as text, so arithmetic needs Integer.parseInt and
     * handling of null or non-numeric values.
     */
    private String click;
    private String comment_num;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNewstext() {
        return newstext;
    }

    public void setNewstext(String newstext) {
        this.newstext = newstext;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }
}
