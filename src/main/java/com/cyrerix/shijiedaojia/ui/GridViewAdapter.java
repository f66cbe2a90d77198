/*
 * Adapts CountryBGoodsBean items to the shared ImageNameAdapter. It passes the item_goods_fall
 * layout and its image, name and price view ids, and supplies each bean's image, name and price.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.adapter.ImageNameAdapter;
import com.cyrerix.shijiedaojia.bean.CountryBGoodsBean;

import java.util.List;

/**
 * 国家馆商品的适配器
 */
public class GridViewAdapter extends ImageNameAdapter<CountryBGoodsBean> {

	public GridViewAdapter(Context context, List<CountryBGoodsBean> list) {
		super(context, list, R.layout.item_goods_fall, R.id.goods_fall_image, R.id.goods_fall_name, R.id.goods_fall_price);
	}

	@Override
	protected String image(CountryBGoodsBean bean) {
		return bean.getGoods_image();
	}

	@Override
	protected String name(CountryBGoodsBean bean) {
		return bean.getGoods_name();
	}

	@Override
	protected String price(CountryBGoodsBean bean) {
		// The price shown is the store price field.
		return bean.getGoods_store_price();
	}
}
