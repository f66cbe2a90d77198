/*
 * Binds recommended goods to a grid cell showing image, name and price, the only ImageNameAdapter
 * subclass here that passes all three view ids. price returns the store price without a currency
 * sign, since ImageNameAdapter prepends "￥".
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.TuiJianGoodsBean;

import java.util.List;

/**
 * 主页面推荐商品的适配器
 */
public class RecommendGoodsAdapter extends ImageNameAdapter<TuiJianGoodsBean> {

	public RecommendGoodsAdapter(List<TuiJianGoodsBean> list, Context context) {
		super(context, list, R.layout.shouye_gridview_item, R.id.imageview, R.id.shouye_goods_name, R.id.shouye_goods_price);
	}

	@Override
	protected String image(TuiJianGoodsBean bean) {
		return bean.getGoods_image();
	}

	@Override
	protected String name(TuiJianGoodsBean bean) {
		return bean.getGoods_name();
	}

	@Override
	protected String price(TuiJianGoodsBean bean) {
		return bean.getGoods_store_price();
	}
}
