/*
 * Shows a paged grid of goods for one country, whose id and display name arrive as intent extras.
 * onCreate wires the views, sets the page counters to 1 and calls init(), which queues a Volley
 * GET for that page. The response goes to parsejson(), which appends the items to list and rebinds
 * the grid. A footer pull advances the page and calls init() again, so list grows page by page,
 * while the handler only closes the pull-to-refresh header and footer after fixed delays. One
 * progress dialog serves the first load and footer loads, and either request callback stops it.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.bean.CountryBGoodsBean;
import com.cyrerix.shijiedaojia.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国外商品
 */
public class CountryGoodsActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	RelativeLayout back_country_goods;
	TextView textveiw_country_name;
	AbPullToRefreshView country_PullRefreshView;
	MyGridView gridview_country_goods;
	GridViewAdapter adapter;

	String country_name;
	URLS url;
	CustomProgressDialog customProgressDialog;
	List<CountryBGoodsBean> list;
	CountryBGoodsBean bean;
	TextView no_goods;
	/**
	 * Sent as page_size on every request, so each footer load asks for the next block of this many
	 * goods.
	 */
	int pagesize = 10;

	String country_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_goods);

		// With no network the dialog is never created, so customProgressDialog stays null until a
		// footer load; this is why the request callbacks check it for null.
		if (!isNetworkConnected()) {
			Toast.makeText(this, "当前无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			customProgressDialog = new CustomProgressDialog(this);
			customProgressDialog.startProgressDialog(this);
		}
		// list must exist before init(), since parsejson() appends to it and tests it for
		// emptiness; it keeps every page fetched so far.
		list = new ArrayList<CountryBGoodsBean>();

		findViewById();

		Intent intent = getIntent();
		country_id = intent.getStringExtra("country_id");
		country_name = intent.getStringExtra("name");
		textveiw_country_name.setText(country_name);
		// Both counters must be set before init(), whose thread reads page when it builds the URL.
		pageCount = 1;
		page = 1;
		init();
	}

	@Override
	protected void findViewById() {

		back_country_goods = (RelativeLayout) findViewById(R.id.back_country_goods);
		textveiw_country_name = (TextView) findViewById(R.id.textveiw_country_name);
		country_PullRefreshView = (AbPullToRefreshView) findViewById(R.id.country_PullRefreshView);

		gridview_country_goods = (MyGridView) findViewById(R.id.gridview_country_goods);
		no_goods = (TextView) findViewById(R.id.no_goods);
		country_PullRefreshView.setOnHeaderRefreshListener(this);
		country_PullRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		country_PullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		country_PullRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		back_country_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {

	}

	/** Requests page {@code page} of the country's goods list. */
	private void init() {

		// The thread only builds the request and adds it to the shared queue; the listeners run
		// when the queue delivers a response or an error, and both stop the dialog if it exists.
		new Thread() {
			public void run() {
				String pagesizes = "&page_size=" + pagesize;
				// With pagesize 10 and page = 2 the query ends in "&page_size=10&page=2".
				String pageno = "&page=" + page;

				JsonObjectRequest jsonObjRequest_getgoods = new JsonObjectRequest(
						Request.Method.GET, "http://www.goods-shop.example/shop/index.php?act=api&op=get_goods_list&country_id=" + country_id
								+ pagesizes + pageno, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {

								parsejson(response.toString());
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								Toast.makeText(CountryGoodsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				// The tag lets the queue cancel this request together with others carrying the
				// same tag.
				jsonObjRequest_getgoods.setTag("jsonObjRequest_getorder");
				BaseApplication.getHttpQueue().add(jsonObjRequest_getgoods);

			};
		}.start();
	}

	private void parsejson(String json) {

		try {
			JSONObject jsonobj = new JSONObject(json);
			// getJSONArray throws if attach is missing or not an array; the catch then leaves the
			// grid and no_goods as they were.
			JSONArray array = jsonobj.getJSONArray("attach");
			// no_goods shows exactly when no goods are listed.
			if (array.length() > 0 || !list.isEmpty()) {
				no_goods.setVisibility(View.GONE);
			} else {
				no_goods.setVisibility(View.VISIBLE);
			}
			// A missing field in any item throws JSONException and ends the loop; items already
			// appended stay in list, but the adapter is not rebuilt.
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = array.getJSONObject(i);
				CountryBGoodsBean bean = new CountryBGoodsBean();

				String goods_name = ob.getString("goods_name");
				String goods_id = ob.getString("goods_id");
				String goods_image = ob.getString("goods_image");
				String goods_store_price = ob.getString("goods_store_price");
				String area_info = ob.getString("area_info");
				String store_name = ob.getString("store_name");
				String store_logo = ob.getString("store_logo");

				bean.setArea_info(area_info);
				bean.setGoods_id(goods_id);
				bean.setGoods_image(goods_image);
				bean.setGoods_name(goods_name);
				bean.setGoods_store_price(goods_store_price);
				bean.setStore_logo(store_logo);
				bean.setStore_name(store_name);
				list.add(bean);
			}

			// A new adapter over the whole accumulated list is set after each page, so the grid
			// shows every page fetched so far.
			adapter = new GridViewAdapter(this, list);
			gridview_country_goods.setAdapter(adapter);

			gridview_country_goods
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									CountryGoodsActivity.this,
									GoodsDetailsActivity.class);
							// Positions map straight into list because the adapter was built from
							// that same list.
							intent.putExtra("id",
									list.get(position).getGoods_id());
							startActivity(intent);
						}
					});

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private int page, pageCount;

	@Override
	public void onFooterLoad(AbPullToRefreshView pullView) {
		if (!isNetworkConnected()) {
			Toast.makeText(CountryGoodsActivity.this, "当前无网络连接！",
					Toast.LENGTH_LONG).show();
		} else {
			// Reuses the dialog, creating it first if onCreate skipped it for lack of network.
			if (customProgressDialog == null) {
				customProgressDialog = new CustomProgressDialog(this);
			}
			customProgressDialog.startProgressDialog(CountryGoodsActivity.this);
			// Page counter: pageCount holds the last page requested and page the one init() sends,
			// so the first footer load asks for page 2.
			page = ++pageCount;
			init();

			// The footer spinner is closed after one second, whether or not the request has
			// finished.
			Message mes = new Message();
			mes.what = 3;
			hander.sendMessageDelayed(mes, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView pullView) {
		if (!isNetworkConnected()) {
			Toast.makeText(CountryGoodsActivity.this, "当前无网络连接！",
					Toast.LENGTH_LONG).show();
		} else {
			// A header pull sends no request; it only closes the header after two seconds, so the
			// goods shown stay the same.
			Message mes = new Message();
			mes.what = 2;
			hander.sendMessageDelayed(mes, 2000);
		}
	}

	/**
	 * Created as a field on the main thread, so its messages are handled there: what 2 ends the
	 * header refresh, 3 ends the footer load, and 1 rebuilds the adapter from list.
	 */
	final Handler hander = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				adapter = new GridViewAdapter(CountryGoodsActivity.this, list);
				gridview_country_goods.setAdapter(adapter);

				break;
			case 2:
				country_PullRefreshView.onHeaderRefreshFinish();

				break;

			case 3:
				country_PullRefreshView.onFooterLoadFinish();

				break;

			default:
				break;
			}

		}

	};

}
