package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 直播商品详情bean
 * 
 */
public class LiveDetilBean {
	
}
