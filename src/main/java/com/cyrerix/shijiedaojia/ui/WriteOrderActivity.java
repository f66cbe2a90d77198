/*
 * Single-item order screen that reuses CreatOrder's flow with its own layout and view ids.
 * readLines builds one line from the ShoppingCartBean in the "order" extra, and showGoods fills
 * fixed views for that line instead of a list adapter. Address loading, the total and submitting
 * are inherited unchanged.
 */
package com.cyrerix.shijiedaojia.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.CreatOrderBean;
import com.cyrerix.shijiedaojia.bean.ShoppingCartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写订单：单件商品下单（购物车条目或直播商品传 "order"），其余同确认订单
 */
public class WriteOrderActivity extends CreatOrder {

	@Override
	protected int layoutId() {
		return R.layout.activity_write_order;
	}

	@Override
	protected List<CreatOrderBean> readLines() {
		// The "order" extra must hold a ShoppingCartBean.
		ShoppingCartBean order = (ShoppingCartBean) getIntent().getSerializableExtra("order");
		List<CreatOrderBean> lists = new ArrayList<CreatOrderBean>();
		lists.add(line(order.getGoods_id(), order.getSpec_id(), order.getGoods_name(), order.getImage(),
				order.getGoods_num(), order.getPrice()));
		return lists;
	}

	@Override
	protected void findViewById() {
		// The listview field is left unbound, because this showGoods does not use it.
		back = (RelativeLayout) findViewById(R.id.back_write_order);
		member_name = (TextView) findViewById(R.id.worder_member_name);
		member_phone = (TextView) findViewById(R.id.worder_member_num);
		member_address = (TextView) findViewById(R.id.worder_member_address);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_pay = (Button) findViewById(R.id.btn_worder_pay);
	}

	@Override
	protected void showGoods() {
		// lines holds exactly one entry here, built by readLines.
		CreatOrderBean bean = lines.get(0);
		imageLoader.displayImage(bean.getImg_url(), (ImageView) findViewById(R.id.worder_goods_image), options);
		((TextView) findViewById(R.id.worder_goods_name)).setText(bean.getGoods_name());
		((TextView) findViewById(R.id.worder_goods_num)).setText("x" + bean.getGoods_num());
		((TextView) findViewById(R.id.worder_goods_price)).setText("¥" + bean.getGoods_price());
	}
}
