/*
 * Shows a grid of image URLs only, using each string in the list directly as the image address,
 * with no name or price text.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.adapter.ImageNameAdapter;

import java.util.List;

/**
 * 直播商品详情的图片网格（LiveDetialActivity）
 */
class Adapter extends ImageNameAdapter<String> {

	public Adapter(Context context, List<String> list) {
		super(context, list, R.layout.item_live_gridview, R.id.live_gridview_image, 0, 0);
	}

	@Override
	protected String image(String image) {
		return image;
	}
}
