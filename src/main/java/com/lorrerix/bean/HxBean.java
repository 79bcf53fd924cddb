/*
 * Holds the username and password pair for a chat account; OrderBean and UserBean each embed one
 * as a nested object.
 */
package com.lorrerix.bean;

/**
 * 环信账号
 */
public class HxBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
