/*
 * Shows a grid of images only, one per map, taking each map's "image" URL; name and price ids of 0
 * leave the cells without text.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;

import com.cyrerix.com.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播商品条目里的图片网格，每项取"image"对应的地址
 */
public class LiveGridViewAdapter extends ImageNameAdapter<HashMap<String, String>> {

	public LiveGridViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, R.layout.item_live_gridview, R.id.live_gridview_image, 0, 0);
	}

	@Override
	protected String image(HashMap<String, String> goods) {
		return goods.get("image");
	}
}
