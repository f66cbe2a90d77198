/*
 * Displays the goods being paid for in one ListView, grouped by group_id. It reads two
 * serializable lists from the launching Intent, "goods" and "goods_list", splits goods_list into
 * groups in onCreate, and hands both the goods list and the groups to GoodsAdapter.
 */
package com.cyrerix.shijiedaojia.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.bean.CartPayBean;
import com.cyrerix.shijiedaojia.bean.CreatOrderBean;

import java.util.ArrayList;
import java.util.List;

public class CartPayActivity extends BaseActivity {
	ListView group_list;
	List<CartPayBean> list;
	List<CreatOrderBean> glist;
	List<List<CreatOrderBean>> olist;
	List<CreatOrderBean> clist;
	GoodsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_pay);
		// Stretches the window to fill the screen in both directions.
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		clist = new ArrayList<CreatOrderBean>();
		olist = new ArrayList<List<CreatOrderBean>>();
		group_list = (ListView) findViewById(R.id.group_list);

		list = (List<CartPayBean>) getIntent().getSerializableExtra("goods");
		glist = (List<CreatOrderBean>) getIntent().getSerializableExtra("goods_list");

		// 按 group_id 分组，组的次序即店铺在 list 中的次序
		for (int i = 0; i < glist.size(); i++) {
			// clist records beans already placed, so beans belonging to a group that is already
			// built are skipped. Example: group_ids A, B, A give group [0, 2] at i=0 and group [1]
			// at i=1, and i=2 is skipped, so olist holds two groups.
			if (clist.contains(glist.get(i))) {
				continue;
			}
			List<CreatOrderBean> group = new ArrayList<CreatOrderBean>();
			// Starting at i is enough: an earlier bean with this group_id would already have put
			// bean i into clist.
			for (int j = i; j < glist.size(); j++) {
				if (glist.get(i).getGroup_id().equals(glist.get(j).getGroup_id())) {
					CreatOrderBean bean = glist.get(j);
					clist.add(bean);
					group.add(bean);
				}
			}
			olist.add(group);
			Log.e("clist++++++++++++++", clist.size() + "");
		}
		Log.e("olist++++++++++++++", olist.size() + "");
		adapter = new GoodsAdapter(this, list, olist);
		group_list.setAdapter(adapter);

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

}
