/*
 * Holds one answer as plain strings: an id, a state value, the author's nickname and image, the
 * answer text and its creation time, all kept as the JSON delivers them.
 */
package com.lorrerix.bean;

/**
 * 悬赏回答
 */
public class CommentBean {
    private String id;
    /**
     * state is an unparsed string, so any test on it must use equals rather than ==.
     */
    private String state;
    private String nickname;
    private String img;
    private String content;
    /**
     * Kept as received text; no date parsing happens here, so any formatting belongs to the
     * caller.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
