/*
 * Shows one product's details and lets the user start an order for it. onCreate reads the stored
 * member id and the intent's goods id, then queues two Volley GET requests. One fetches the goods
 * info, which parseliveimage loads into fields, views and an image grid. The other fetches the
 * member's address list, which parseaddress reduces to the isaddress flag. The buy handler in
 * onClick relies on both results: spec_id stays null until the goods info parses, and isaddress
 * and addressfailed decide whether it opens the order form, shows an error, asks for an address or
 * sends the user to login.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.bean.LiveDetilBean;
import com.cyrerix.shijiedaojia.bean.ShoppingCartBean;
import com.cyrerix.shijiedaojia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetialActivity extends BaseActivity implements OnClickListener {
	URLS url;
	TextView textview_buy;
	MyGridView gridview_live_detial;
	private List<LiveDetilBean> beanlist;
	private List<String> imagelist;
	TextView live_goods_price, live_seller_name, live_goods_name;
	protected ImageLoader imageLoader;// ImageLoader
	DisplayImageOptions options;// 设置图片显示相关参数
	Adapter adapter;
	ShoppingCartBean cart_bean;
	RelativeLayout back_live_goods;
	String id;
	/**
	 * Filled by parseliveimage and copied into the cart bean on purchase. spec_id also serves as
	 * the "details loaded" marker, because it is read last and stays null until a full parse gets
	 * that far.
	 */
	String goods_name, goods_id, goods_store_price, goods_image, spec_id;
	ImageView live_goods_seller_heard;
	String member_id;
	/**
	 * Set only when the address list response holds at least one entry. It stays false while that
	 * request is still pending.
	 */
	boolean isaddress = false;
	/**
	 * Set by the address request's error listener, so onClick can tell a network failure apart
	 * from an empty address list.
	 */
	boolean addressfailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_detail);
		findViewById();
		SharedPreferences shared_member_id = getSharedPreferences("member_id",
				MODE_PRIVATE);
		// Defaults to an empty string when no login has stored an id. initadress still builds its
		// request from it as is.
		member_id = shared_member_id.getString("member_id", "");
		// Placeholders for loading, empty URI and failure, with memory and disk caching. RGB_565
		// uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder() // ImageLoader

				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Both requests start only after id and member_id are assigned, because their URLs are
		// built from those fields.
		init();
		initadress();

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void findViewById() {
		textview_buy = (TextView) findViewById(R.id.textview_buy);
		gridview_live_detial = (MyGridView) findViewById(R.id.gridview_live_detial);
		live_goods_price = (TextView) findViewById(R.id.live_goods_price);
		live_seller_name = (TextView) findViewById(R.id.live_seller_name);
		live_goods_name = (TextView) findViewById(R.id.live_goods_name);
		back_live_goods = (RelativeLayout) findViewById(R.id.back_live_goods);
		live_goods_seller_heard = (ImageView) findViewById(R.id.live_goods_seller_heard);
		textview_buy.setOnClickListener(this);
		back_live_goods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Volley delivers the listener on the main thread, so the view updates here run there. A
	 * missing key throws JSONException, which is only printed. Fields read before the failing key
	 * keep their new values, and the views and grid stay unchanged. For example, a response
	 * without spec_id leaves spec_id null, and onClick then refuses the purchase.
	 */
	public void parseliveimage(final String json) {
		imagelist = new ArrayList<String>();
		beanlist = new ArrayList<LiveDetilBean>();
		LiveDetilBean bean = new LiveDetilBean();
		try {

			JSONObject jsonObject = new JSONObject(json);
			JSONObject object = jsonObject.getJSONObject("attach");
			goods_name = object.getString("goods_name");
			goods_id = object.getString("goods_id");
			goods_store_price = object.getString("goods_store_price");
			String store_name = object.getString("store_name");
			String store_logo = object.getString("store_logo");
			goods_image = object.getString("goods_image");
			spec_id = object.getString("spec_id");

			imageLoader.displayImage(store_logo, live_goods_seller_heard);
			// The server string is shown unchanged with the ￥ sign prepended, e.g. "25.00" becomes
			// "￥25.00".
			live_goods_price.setText("￥" + goods_store_price);
			live_seller_name.setText(store_name);
			live_goods_name.setText(goods_name);
			// Each entry is read as a string, in array order. An empty array gives an empty grid.
			JSONArray array = object.getJSONArray("goods_image_more");
			for (int a = 0; a < array.length(); a++) {
				String image = array.getString(a);

				imagelist.add(image);

			}
			// A new adapter replaces any previous one each time a response is parsed.
			adapter = new Adapter(LiveDetialActivity.this, imagelist);
			gridview_live_detial.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载商品详情
	 */
	private void init() {
		// 访问网络
		new Thread() {
			// The thread only builds the request and enqueues it. The fetch itself runs on the
			// shared queue from BaseApplication.
			public void run() {
				super.run();
				JsonObjectRequest jsonObjRequest_live_detial = new JsonObjectRequest(
						Request.Method.GET,
						"http://shop.example/shop/index.php?act=api&op=get_goods_info&goods_id=" + id,
						null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								parseliveimage(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// A failure only shows a toast. spec_id stays null, so the buy
								// button keeps refusing to order.
								Toast.makeText(LiveDetialActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_live_detial.setTag("jsonObjRequest_live_detial");
				// 将请求加入全局队列中
				BaseApplication.getHttpQueue()
						.add(jsonObjRequest_live_detial);
			}

		}.start();

	}

	private void initadress() {
		// 访问网络
		new Thread() {
			public void run() {
				super.run();
				JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(
						Request.Method.GET,
						"http://shop.example/shop/index.php?act=api&op=get_address_list&member_id=" + member_id,
						null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								// If the body does not parse, both flags stay false, and onClick
								// treats that as having no address.
								parseaddress(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								addressfailed = true;
								Toast.makeText(LiveDetialActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
				// 将请求加入全局队列中
				BaseApplication.getHttpQueue()
						.add(jsonObjRequest_addresslist);

			}

		}.start();

	}

	/**
	 * Only the size of the attach array matters; its entries are never read. An empty array or a
	 * JSON error leaves isaddress as it was.
	 */
	private void parseaddress(String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);
			JSONArray jsonarray = jsonobj.getJSONArray("attach");
			if (jsonarray.length() > 0) {
				isaddress = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.textview_buy:
			if (!isNetworkConnected()) {
				Toast.makeText(LiveDetialActivity.this, "当前无网络连接！",
						Toast.LENGTH_LONG).show();
			} else if (spec_id == null) {
				// 商品详情未加载成功，不能下单
				Toast.makeText(LiveDetialActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else {
				SharedPreferences shared1 = getSharedPreferences("login",
						MODE_PRIVATE);
				Boolean islogin = shared1.getBoolean("islogin", false);

				if (islogin && isaddress) {
					Intent intent_buy = new Intent(LiveDetialActivity.this,
							WriteOrderActivity.class);
					// The order is always for a single unit. The bean is passed as the "order"
					// extra, so ShoppingCartBean must be Serializable or Parcelable for putExtra
					// to accept it.
					cart_bean = new ShoppingCartBean();
					cart_bean.setGoods_num("1");
					cart_bean.setPrice(goods_store_price);
					cart_bean.setImage(goods_image);
					cart_bean.setGoods_id(goods_id);
					cart_bean.setGoods_name(goods_name);
					cart_bean.setSpec_id(spec_id);

					intent_buy.putExtra("order", cart_bean);
					startActivity(intent_buy);

				} else {
					// addressfailed is checked before !isaddress, so a network error is reported
					// as an error and not as a missing address.
					if (islogin && addressfailed) {
						Toast.makeText(LiveDetialActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					} else if (islogin && !isaddress) {
						Toast.makeText(LiveDetialActivity.this, "请填写收货地址！",
								Toast.LENGTH_SHORT).show();

					} else if (!islogin) {
						Intent intent_login = new Intent(LiveDetialActivity.this,
								LoginActivity.class);
						startActivity(intent_login);
					}
				}

			}

			break;
		}

	}

}
