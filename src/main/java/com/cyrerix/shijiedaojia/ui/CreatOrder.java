/*
 * Order confirmation screen: shows the goods to be ordered, their total and the member's first
 * address from the server, and posts the order when pay is tapped. onCreate reads member_id from
 * preferences, builds the goods lines with readLines, binds the views, sums the total in initView,
 * and then fetches the address asynchronously through Volley. Submitting runs
 * HttpUtils.submitPostData on a new thread and hands the response body to the hander on the main
 * thread, which toasts the server's message. layoutId, readLines, findViewById and showGoods are
 * hooks that WriteOrderActivity overrides for single-item orders.
 */
package com.cyrerix.shijiedaojia.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.bean.CartGoodsBean;
import com.cyrerix.shijiedaojia.bean.CreatOrderBean;
import com.cyrerix.shijiedaojia.utils.HttpUtils;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：收货地址、商品、合计，提交生成订单
 */
public class CreatOrder extends BaseActivity implements View.OnClickListener {
	RelativeLayout back;
	TextView member_name, member_phone, member_address, tv_total_price;
	NoScrollListview listview;
	Button btn_pay;
	/**
	 * Goods lines of the order, fixed in onCreate and shared by the total, the adapter and the
	 * submit parameters.
	 */
	List<CreatOrderBean> lines;
	/**
	 * address_id stays null until parseaddress finds an address; a null value is posted as an
	 * empty string by HttpUtils.
	 */
	String member_id, address_id;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		// Empty string when no member id is stored.
		member_id = getSharedPreferences("member_id", MODE_PRIVATE).getString("member_id", "");
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default).showImageOnFail(R.drawable.img_default)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		// Must run before initView, which sums and displays these lines.
		lines = readLines();
		findViewById();
		initView();
		// Runs after the views are bound, because the response writes into them.
		initadress();
	}

	protected int layoutId() {
		return R.layout.activity_creat_order;
	}

	/** 购物车、商品详情传 "goods"，按店铺结算传 "lists" */
	@SuppressWarnings("unchecked")
	protected List<CreatOrderBean> readLines() {
		// The "lists" extra takes priority when present.
		List<CreatOrderBean> lists = (List<CreatOrderBean>) getIntent().getSerializableExtra("lists");
		if (lists != null) {
			return lists;
		}
		lists = new ArrayList<CreatOrderBean>();
		// Otherwise the "goods" extra must hold a CartGoodsBean list, and each item becomes one
		// line.
		for (CartGoodsBean goods : (List<CartGoodsBean>) getIntent().getSerializableExtra("goods")) {
			lists.add(line(goods.getGoods_id(), goods.getSpec_id(), goods.getGoods_name(), goods.getImg_url(),
					goods.getGoods_num(), goods.getGoods_price()));
		}
		return lists;
	}

	/**
	 * Copies the six fields into a new bean; WriteOrderActivity builds its single line with this
	 * same method.
	 */
	protected static CreatOrderBean line(String goods_id, String spec_id, String name, String image, String num,
			String price) {
		CreatOrderBean bean = new CreatOrderBean();
		bean.setGoods_id(goods_id);
		bean.setSpec_id(spec_id);
		bean.setGoods_name(name);
		bean.setImg_url(image);
		bean.setGoods_num(num);
		bean.setGoods_price(price);
		return bean;
	}

	@Override
	protected void findViewById() {
		back = (RelativeLayout) findViewById(R.id.back_creat_order);
		member_name = (TextView) findViewById(R.id.member_name);
		member_phone = (TextView) findViewById(R.id.member_phone);
		member_address = (TextView) findViewById(R.id.member_address);
		listview = (NoScrollListview) findViewById(R.id.listview);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	protected void initView() {
		showGoods();
		float total = 0;
		for (CreatOrderBean bean : lines) {
			// Adds price times count for each line: price "12.5" with num "2" adds 25.0. A
			// non-numeric value throws NumberFormatException.
			total += Float.parseFloat(bean.getGoods_price()) * Integer.parseInt(bean.getGoods_num());
		}
		// Formats to two decimals, so 25.0 shows as "合计：¥25.00".
		tv_total_price.setText("合计：¥" + String.format("%.2f", total));
		back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	protected void showGoods() {
		listview.setAdapter(new OrderAdapter());
	}

	private void initadress() {
		JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(Method.GET,
				URLS.GETADDRESSLIST + member_id, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseaddress(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(CreatOrder.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});
		// The tag identifies this request within the shared Volley queue.
		jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
		BaseApplication.getHttpQueue().add(jsonObjRequest_addresslist);
	}

	private void parseaddress(JSONObject json) {
		try {
			// Only the first entry of "attach" is used; an empty array leaves the address views
			// blank and address_id null.
			JSONArray attach = json.getJSONArray("attach");
			if (attach.length() > 0) {
				JSONObject address = attach.getJSONObject(0);
				address_id = address.getString("address_id");
				member_name.setText(address.getString("true_name"));
				member_phone.setText(address.getString("mob_phone"));
				// Area info and street address are joined by one space.
				member_address.setText(address.getString("area_info") + " " + address.getString("address"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_pay) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("member_id", member_id);
			params.put("address_id", address_id);
			StringBuilder goods = new StringBuilder();
			for (CreatOrderBean bean : lines) {
				// Builds the goods parameter as id:count pairs; lines (7, 2) and (9, 1) give
				// "7:2,9:1", with a comma only before the second and later pairs.
				goods.append(goods.length() > 0 ? "," : "").append(bean.getGoods_id()).append(":")
						.append(bean.getGoods_num());
			}
			params.put("goods", goods.toString());
			// The blocking POST runs off the main thread, and its result comes back through
			// hander.
			new Thread() {
				public void run() {
					Message mes = new Message();
					// submitPostData returns "" on failure, which makes the handler's JSON parse
					// fail and show net_error.
					mes.obj = HttpUtils.submitPostData(URLS.CREATORDER, params, "utf-8");
					hander.sendMessage(mes);
				}
			}.start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show toasts.
	 */
	final Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Shows the "message" field of the response; a body that is not JSON or lacks the
				// field shows net_error instead.
				Toast.makeText(CreatOrder.this, new JSONObject(msg.obj.toString()).getString("message"),
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(CreatOrder.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Lists the order lines without a view holder, looking up the child views on every call.
	 */
	class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public Object getItem(int position) {
			return lines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a row only when no recycled view is passed in.
				convertView = LayoutInflater.from(CreatOrder.this).inflate(R.layout.item_creat_order, parent, false);
			}
			CreatOrderBean bean = lines.get(position);
			imageLoader.displayImage(bean.getImg_url(), (ImageView) convertView.findViewById(R.id.img_creat_order),
					options);
			((TextView) convertView.findViewById(R.id.c_goods_name)).setText(bean.getGoods_name());
			((TextView) convertView.findViewById(R.id.goods_num)).setText("x" + bean.getGoods_num());
			((TextView) convertView.findViewById(R.id.goods_price)).setText("¥" + bean.getGoods_price());
			return convertView;
		}
	}
}
