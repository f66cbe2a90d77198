/*
 * Holds a new-goods item's id, name and image URL; NewGoodsAdapter shows the image and name.
 */
package com.cyrerix.shijiedaojia.bean;

/***
 * 主页面的新品
 */
public class NewGoodsBean {
	/**
	 * The id field is good_id, not goods_id as in the other goods beans, and its accessors follow
	 * that spelling.
	 */
	private String good_id;
	private String goods_name;
	private String goods_image;

	public String getGood_id() {
		return good_id;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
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
}
