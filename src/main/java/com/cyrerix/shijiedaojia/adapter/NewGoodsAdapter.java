/*
 * Binds new-goods entries to the shared image-and-name row, taking the goods image URL and goods
 * name from each bean; priceId 0 means no price is shown.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.NewGoodsBean;

import java.util.List;

/**
 * 主页面新品的适配器
 */
public class NewGoodsAdapter extends ImageNameAdapter<NewGoodsBean> {

	public NewGoodsAdapter(List<NewGoodsBean> list, Context context) {
		super(context, list, R.layout.item_new_goods, R.id.shouye_newgoods_image, R.id.shouye_newgoods_name, 0);
	}

	@Override
	protected String image(NewGoodsBean bean) {
		return bean.getGoods_image();
	}

	@Override
	protected String name(NewGoodsBean bean) {
		return bean.getGoods_name();
	}
}
