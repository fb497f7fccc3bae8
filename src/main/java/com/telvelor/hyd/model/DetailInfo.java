/*
 * Mutable holder for a loaded article's detail. The text fields are null until set and status is
 * false until set; no value is validated.
 */
package com.telvelor.hyd.model;

/**
 * 文章详情
 */
public class DetailInfo {

	/**
	 * The only non-String field. Following the bean convention for booleans, its getter is
	 * isStatus.
	 */
	private boolean	status;
	private String	contentid;
	private String	title;
	private String	published;
	private String	comments;
	/**
	 * Article body exactly as set; nothing here escapes or trims it.
	 */
	private String	content;
	private String	editor;
	private String	relatedappname;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getRelatedappname() {
		return relatedappname;
	}

	public void setRelatedappname(String relatedappname) {
		this.relatedappname = relatedappname;
	}
}
