/*
 * Holds the header data of a goods detail page: goods name, store price, the selling store's name
 * and logo, and the spec id, all as strings with plain getters and setters.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 
 * 商品详情bean
 * 
 */
public class GoodsDetialBean {
	private String goods_name;
	/**
	 * Kept as text; parse before any arithmetic.
	 */
	private String goods_store_price;
	private String store_name;
	private String store_logo;
	private String spec_id;
	
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_store_price() {
		return goods_store_price;
	}
	public void setGoods_store_price(String goods_store_price) {
		this.goods_store_price = goods_store_price;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
	public String getSpec_id() {
		return spec_id;
	}
	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}
}
