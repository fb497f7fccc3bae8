/*
 * Mutable holder for one gift card. List rows and the detail screen fill it and read it field by
 * field. Every value is a String, counts and ids included, and stays null until set.
 */
package com.telvelor.hyd.model;

/**
 * 礼包信息
 */
public class SpreeItemInfo {

	private String	contentid;
	private String	image;
	private String	title;
	/**
	 * Kept as text; callers must convert it if they need a number.
	 */
	private String	leftNum;
	private String	credit;
	private String	starttime;
	private String	endtime;
	/**
	 * Filled for claimed cards; UserMySpreeActivity passes it on as the kahao extra.
	 */
	private String	serialno;
	private String	exchangetip;
	private String	gift_content;
	/**
	 * SpreeInfoFragment parses this with Integer.parseInt for the download, so it must hold a
	 * decimal integer for that button to work.
	 */
	private String	downloadid;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getExchangetip() {
		return exchangetip;
	}

	public void setExchangetip(String exchangetip) {
		this.exchangetip = exchangetip;
	}

	public String getGift_content() {
		return gift_content;
	}

	public void setGift_content(String gift_content) {
		this.gift_content = gift_content;
	}

	public String getDownloadid() {
		return downloadid;
	}

	public void setDownloadid(String downloadid) {
		this.downloadid = downloadid;
	}
}
