/*
 * Plain data holder for a community notice: five String fields, each null until set. Every field
 * has a getter and a setter except creattime, which has only a setter, so its value can be stored
 * but not read back through this class.
 */
package com.dorretra.entity;

/**
* 描述：社区公告
*/ 
public class Announcement {
	private String title;
	private String content;
	private String creattime;
	private String newsld;
	private String publihtime;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
	public String getNewsld() {
		return newsld;
	}
	public void setNewsld(String newsld) {
		this.newsld = newsld;
	}
	public String getPublihtime() {
		return publihtime;
	}
	public void setPublihtime(String publihtime) {
		this.publihtime = publihtime;
	}
}
