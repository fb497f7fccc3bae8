/*
 * Plain mutable holder for one article row. Every field is a String with a getter and setter, null
 * until set, with no checks or conversion.
 */
package com.telvelor.hyd.model;

/**
 * 文章列表项
 */
public class ArticleInfo {

	/**
	 * Kept as received; nothing here checks that it is a number.
	 */
	private String	contentid;
	private String	url;
	private String	thumb;
	private String	title;
	/**
	 * Held as text; no date parsing happens here.
	 */
	private String	published;
	private String	description;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
