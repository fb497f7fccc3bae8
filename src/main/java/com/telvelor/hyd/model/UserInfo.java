/*
 * Mutable holder for a user id, name and image plus a pair of old and new passwords; in
 * UserReviseActivity the new password also acts as the sign that the form passed its checks.
 */
package com.telvelor.hyd.model;

/**
 * 用户信息（含修改密码用的原密码和新密码）
 */
public class UserInfo {
	
	private String userid;
	private String username;
	private String useroldpsw;
	/**
	 * Null means no validated new password: UserReviseActivity clears it before each check and
	 * submits only when it is set.
	 */
	private String usernewpsw;
	private String userimg;
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUseroldpsw() {
		return useroldpsw;
	}
	public void setUseroldpsw(String useroldpsw) {
		this.useroldpsw = useroldpsw;
	}
	public String getUsernewpsw() {
		return usernewpsw;
	}
	public void setUsernewpsw(String usernewpsw) {
		this.usernewpsw = usernewpsw;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public UserInfo(){
		
	}

	/**
	 * Sets every field at once, whereas the no-arg constructor leaves them all null.
	 */
	public UserInfo(String userid, String username, String useroldpsw,
			String usernewpsw, String userimg) {
		this.userid = userid;
		this.username = username;
		this.useroldpsw = useroldpsw;
		this.usernewpsw = usernewpsw;
		this.userimg = userimg;
	}
}
