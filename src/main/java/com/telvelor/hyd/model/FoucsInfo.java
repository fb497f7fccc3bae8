/*
 * Holds one focus-image entry in four String fields, with contentid and id kept separately; all
 * are null until set and have plain accessors.
 */
package com.telvelor.hyd.model;

/**
 * 焦点图
 */
public class FoucsInfo {

	private String	contentid;
	private String	id;
	private String	thumb;
	private String	title;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
