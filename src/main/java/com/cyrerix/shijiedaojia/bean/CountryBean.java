/*
 * Holds a country's name and icon strings as plain properties; each stays null until its setter
 * runs.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 主页面的国家bean
 * 
 */
public class CountryBean {
	private String national_name;
	private String national_ico;
	
	
	
	public String getNational_name() {
		return national_name;
	}
	public void setNational_name(String national_name) {
		this.national_name = national_name;
	}
	public String getNational_ico() {
		return national_ico;
	}
	public void setNational_ico(String national_ico) {
		this.national_ico = national_ico;
	}
	
	
}
