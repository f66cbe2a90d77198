/*
 * Holds one logistics tracking step as two strings, its time and its description text.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 物流信息的bean
 * 
 */
public class TrackBean {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
