/*
 * Mutable holder for one account's id, name, password, image, mail, account type and userduoduo,
 * all Strings with plain getters and setters.
 */
package com.telvelor.hyd.model;

/**
 * 用户详细信息
 */
public class TelveLorInfo {
	
	private String userid;
	private String username;
	/**
	 * The password is kept as the given text; nothing here hashes or checks it.
	 */
	private String userpsw;
	private String userimg;
	private String usermail;
	private String accounttpye;
	private String userduoduo;
	
	public String getAccounttpye() {
		return accounttpye;
	}

	public void setAccounttpye(String accounttpye) {
		this.accounttpye = accounttpye;
	}

	public String getUserduoduo() {
		return userduoduo;
	}

	public void setUserduoduo(String userduoduo) {
		this.userduoduo = userduoduo;
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public TelveLorInfo(){
		
	}

	/**
	 * Sets five fields; accounttpye and userduoduo stay null and need their own setters.
	 */
	public TelveLorInfo(String userid, String username, String userpsw,
			String userimg, String usermail) {
		this.userid = userid;
		this.username = username;
		this.userpsw = userpsw;
		this.userimg = userimg;
		this.usermail = usermail;
	}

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

	public String getUserpsw() {
		return userpsw;
	}

	public void setUserpsw(String userpsw) {
		this.userpsw = userpsw;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getUsermail() {
		return usermail;
	}

	public void setUsermail(String usermail) {
		this.usermail = usermail;
	}
}
