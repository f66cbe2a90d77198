package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 直播国家id
 * 
 */
public class LiveId {
	
}
