/*
 * Holds one goods item shown under a country section, all values as strings: its id, name, image
 * URL and store price, the area text, and the name and logo of the store selling it.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 国家馆的商品
 */
public class CountryBGoodsBean {
	private String goods_id;
	private String goods_name;
	private String goods_image;
	/**
	 * A string, not a number, so price comparisons or sums need parsing first.
	 */
	private String goods_store_price;
	private String area_info;
	private String store_name;
	private String store_logo;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_store_price() {
		return goods_store_price;
	}

	public void setGoods_store_price(String goods_store_price) {
		this.goods_store_price = goods_store_price;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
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
}
