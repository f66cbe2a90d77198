/*
 * Holds one live-stream goods entry as strings: an id, a name, the live goods name, a head value,
 * the price and the store id.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 直播商品bean
 * 
 */
public class LiveBean {
	private String id;
	private String name;
	private String live_goods_name;
	private String head;
	/**
	 * The price is text, so it must be parsed before any arithmetic; a non-numeric value makes
	 * Double.parseDouble throw.
	 */
	private String price;
	private String store_id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLive_goods_name() {
		return live_goods_name;
	}
	public void setLive_goods_name(String live_goods_name) {
		this.live_goods_name = live_goods_name;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
}
