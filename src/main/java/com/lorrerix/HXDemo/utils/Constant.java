/*
 * Holds app-wide integer result and request codes plus string keys for special list items, account
 * removal and call-type message attributes.
 */
package com.lorrerix.HXDemo.utils;

public class Constant {
	
	/**
	 * 全局常量
	 */
	public static final int LOGIN_OK = 200;
	/**
	 * The registration codes sit in the 1000 range and the login codes in the 2000 range, so they
	 * don't collide with each other or with LOGIN_OK.
	 */
	public static final int User_Registered = 1000;
	public static final int Registered_Ok = 1001;
	public static final int Registered_No = 1002;
	public static final int LOGIN_CANCEL = 2000;
	public static final int Login_Fail = 2001;
    public static final int USER_CENTER_LOGIN_REQUEST=2001;
    
	
	/**
	 * These strings act as fixed keys. Code that compares against them must use exactly these
	 * values.
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
