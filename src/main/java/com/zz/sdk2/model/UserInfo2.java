package com.zz.sdk2.model;

/**
 * The logged-in user.
 */
public class UserInfo2 {
	public long userId;
	public String userName;
	public int onlineId;
}
