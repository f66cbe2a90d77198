/*
 * Binds country entries to the shared image-and-name row: the country icon URL feeds the image and
 * the country name the text, with no price view since priceId is 0.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.CountryBean;

import java.util.List;

/**
 * 主页面可左右滑动的国家馆列表的适配器
 */
public class HorizontalScrollViewAdapter extends ImageNameAdapter<CountryBean> {

	public HorizontalScrollViewAdapter(List<CountryBean> list, Context context) {
		super(context, list, R.layout.item_guojia, R.id.guojia_image, R.id.guojia_name, 0);
	}

	@Override
	protected String image(CountryBean bean) {
		return bean.getNational_ico();
	}

	@Override
	protected String name(CountryBean bean) {
		return bean.getNational_name();
	}
}
