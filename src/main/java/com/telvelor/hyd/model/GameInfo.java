/*
 * Plain holder for one app's listing details: every field is a String with a matching getter and
 * setter. Nothing is checked, parsed or defaulted, so unset fields read back as null.
 * Numeric-looking values such as score, size, download count and price are kept as text, so
 * callers must parse them and handle bad or empty strings themselves.
 */
package com.telvelor.hyd.model;

/**
 * 游戏详细信息
 */
public class GameInfo {

	/**
	 * Field names start with a capital and some setter parameters use a game prefix, but each
	 * setter assigns the same field its getter returns.
	 */
	private String	AppID;
	private String	AppName;
	private String	AppScore;
	private String	AppVersion;
	private String	AppCategory;
	private String	AppCategoryName;
	/**
	 * Size, download count, price and update time carry no unit or format here; they are stored
	 * exactly as the setter receives them.
	 */
	private String	AppSize;
	private String	AppDownloadCount;
	private String	AppLastPrice;
	private String	AppUpdateTime;
	private String	AppDiscription;
	private String	AppSummary;		// 一句话介绍
	private String	AppSystem; 		// 运行平台
	private String	Seller;
	private String	AppURL;
	private String	AppICON;
	private String	AppPackageName; // 包名
	private String	AppReleaseNote; // 更新说明

	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public String getAppPackageName() {
		return AppPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		AppPackageName = appPackageName;
	}

	public String getAppReleaseNote() {
		return AppReleaseNote;
	}

	public void setAppReleaseNote(String appReleaseNote) {
		AppReleaseNote = appReleaseNote;
	}

	public String getAppName() {
		return AppName;
	}

	/**
	 * The parameter is named gameName, but it sets AppName, the field getAppName reads.
	 */
	public void setAppName(String gameName) {
		this.AppName = gameName;
	}

	public String getAppScore() {
		return AppScore;
	}

	public void setAppScore(String appScore) {
		AppScore = appScore;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String gameVersion) {
		this.AppVersion = gameVersion;
	}

	public String getAppCategory() {
		return AppCategory;
	}

	public void setAppCategory(String gameCategory) {
		this.AppCategory = gameCategory;
	}

	public String getAppCategoryName() {
		return AppCategoryName;
	}

	public void setAppCategoryName(String appCategoryName) {
		AppCategoryName = appCategoryName;
	}

	public String getAppSize() {
		return AppSize;
	}

	public void setAppSize(String gameSize) {
		this.AppSize = gameSize;
	}

	public String getAppDownloadCount() {
		return AppDownloadCount;
	}

	public void setAppDownloadCount(String appDownloadCount) {
		AppDownloadCount = appDownloadCount;
	}

	public String getAppLastPrice() {
		return AppLastPrice;
	}

	public void setAppLastPrice(String gameLastPrice) {
		this.AppLastPrice = gameLastPrice;
	}

	public String getAppUpdateTime() {
		return AppUpdateTime;
	}

	public void setAppUpdateTime(String appUpdateTime) {
		AppUpdateTime = appUpdateTime;
	}

	public String getAppDiscription() {
		return AppDiscription;
	}

	public void setAppDiscription(String gameDiscription) {
		this.AppDiscription = gameDiscription;
	}

	public String getAppSummary() {
		return AppSummary;
	}

	public void setAppSummary(String appSummary) {
		AppSummary = appSummary;
	}

	public String getAppSystem() {
		return AppSystem;
	}

	public void setAppSystem(String appSystem) {
		AppSystem = appSystem;
	}

	public String getSeller() {
		return Seller;
	}

	public void setSeller(String seller) {
		Seller = seller;
	}

	public String getAppURL() {
		return AppURL;
	}

	public void setAppURL(String appURL) {
		AppURL = appURL;
	}

	public String getAppICON() {
		return AppICON;
	}

	public void setAppICON(String appICON) {
		AppICON = appICON;
	}

}
