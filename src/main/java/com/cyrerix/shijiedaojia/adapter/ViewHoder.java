/*
 * Caches one brand row's image and name view references.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 品牌分类viewholder
 */
class ViewHoder {
	ImageView class_brand_image;
	TextView class_brand_name;
}
