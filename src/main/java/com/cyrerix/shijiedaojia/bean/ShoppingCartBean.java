/*
 * Serializable cart entry holding cart id, goods id, name, quantity, price, image URL, spec id and
 * the store's logo and name, all as strings. It carries the same data as CartGoodsBean under
 * different names: price and image here versus goods_price and img_url there.
 */
package com.cyrerix.shijiedaojia.bean;

import java.io.Serializable;

/**
 * 购物车条目
 */
public class ShoppingCartBean implements Serializable {
	private String cart_id;
	private String goods_id;
	private String goods_name;
	private String goods_num;
	private String price;
	private String image;
	private String spec_id;
	private String store_logo;
	/**
	 * Spelled stroe as it stands, while store_logo above is spelled store, so the two store
	 * accessors differ: getStore_logo and getStroe_name.
	 */
	private String stroe_name;

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getStroe_name() {
		return stroe_name;
	}

	public void setStroe_name(String stroe_name) {
		this.stroe_name = stroe_name;
	}
}
