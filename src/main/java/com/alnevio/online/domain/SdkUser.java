/*
 * Record of an SDK user id (0 until set) plus a login name and a password, which start empty and
 * have no setters; toString prints all three.
 */
package com.alnevio.online.domain;

public class SdkUser extends Domain {
	private long sdkUserId = 0;

	private String loginName = "";
	private String password = "";

	public long getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(long sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	@Override
	public String toString() {
		return "Session [sdkUserId=" + sdkUserId + ", loginName=" + loginName + ", password=" + this.password + "]";
	}

}
