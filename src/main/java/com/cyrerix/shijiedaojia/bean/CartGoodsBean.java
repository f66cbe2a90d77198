/*
 * Serializable string holder for one goods line in the cart, carrying goods id, name, quantity,
 * price, image URL, spec id and cart id, plus the name and logo of the store the line belongs to.
 * Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.cyrerix.shijiedaojia.bean;

import java.io.Serializable;

/**
 * 购物车中的商品（按店铺分组）
 */
public class CartGoodsBean implements Serializable {
	private String goods_id;
	private String goods_name;
	/**
	 * Quantity and price are strings, so any arithmetic needs parsing first, which throws
	 * NumberFormatException on non-numeric text.
	 */
	private String goods_num;
	private String goods_price;
	private String img_url;
	private String spec_id;
	/**
	 * The accessors keep the stroe spelling, so callers must use getStroe_name and getStroe_logo.
	 */
	private String stroe_name;
	private String stroe_logo;
	private String cart_id;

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

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getStroe_name() {
		return stroe_name;
	}

	public void setStroe_name(String stroe_name) {
		this.stroe_name = stroe_name;
	}

	public String getStroe_logo() {
		return stroe_logo;
	}

	public void setStroe_logo(String stroe_logo) {
		this.stroe_logo = stroe_logo;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
}
