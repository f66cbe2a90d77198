/*
 * Serializable per-store checkout summary holding the store name, goods count and goods price as
 * strings, so it can be passed between screens in an Intent or Bundle.
 */
package com.cyrerix.shijiedaojia.bean;

import java.io.Serializable;

/**
 * 按店铺结算的汇总
 */
public class CartPayBean implements Serializable {
	private String store_name;
	private String goods_num;
	private String goods_price;

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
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
}
