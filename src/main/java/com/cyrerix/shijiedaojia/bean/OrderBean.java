/*
 * Holds the store-level part of an order, the store name, store logo and order id, all as strings
 * with plain getters and setters.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 订单的bean（店铺）
 * 
 */
public class OrderBean {
	private String storename;
	private String storelogo;
	private String order_id;

	public String getStorename() {
		return storename;
	}
	public void setStorename(String storename) {
		this.storename = storename;
	}
	public String getStorelogo() {
		return storelogo;
	}
	public void setStorelogo(String storelogo) {
		this.storelogo = storelogo;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
