/*
 * Fetches the goods of one shop category from a JSON API and shows them in a grid. init() requests
 * a page plus the category's brands; footer pulls raise the page number and call init() again. The
 * sales and price headers and the price-range popup send ordered or filtered queries whose answers
 * first clear list. Every goods answer ends in parsegoodlist(), which appends Bean rows to the
 * shared list, rebinds the grid and stops the progress dialog. Each request is built on a
 * short-lived thread and queued on the application-wide Volley queue, and tapping a cell opens the
 * detail screen.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.cyrerix.shijiedaojia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods grid for one category (the "gc_id" extra), with sort toggles, a price-range popup and
 * footer paging. Footer pages are appended to list, which the adapter holds by reference; sort
 * and price-range answers replace it.
 */
public class GoodsListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,View.OnClickListener {

	RelativeLayout back_goods;
	MyGridView gridview_goods_list;

	TextView textview_class_name, goods_list_compare, no_goods;

	/**
	 * Recreated on every showPopupWindow() call.
	 */
	PopupWindow popupWindow;

	EditText compare_price_edit_1, compare_price_edit_2;
	Button btn_ok;

	/**
	 * Paired up/down arrows for the three sort headers: red marks the active direction and gray
	 * the others, and clean() resets all six to gray.
	 */
	private ImageView up_zonghe, down_zonghe, up_sale, down_sale, up_price,
			down_price;
	/**
	 * Replaced by a new Adapter on every parse, so the sort listeners notify whichever adapter is
	 * current at that moment.
	 */
	Adapter adapeter;
	private List<Bean> list;
	/**
	 * isclick1 to isclick3 track the zonghe, sales and price headers, and true means ascending
	 * (red up arrow). A tap on one header clears the other two, so at most one of the three is
	 * true.
	 */
	Boolean isclick1 = false, isclick2 = false, isclick3 = false,
			isclick4 = false;
	RelativeLayout rela_zonghe, rela_sale, rela_price;
	URLS url;
	CustomProgressDialog customProgressDialog;
	/**
	 * Sent as page_size only by init(); the sort and price-range queries send no paging
	 * parameters.
	 */
	int pagesize = 7;
	/**
	 * Page number sent by init(). It starts at 0 (the server's first page), and each footer load
	 * sets it from pageCount, so pages go 0, 2, 3, and so on.
	 */
	private int page;
	/**
	 * Category id taken from the "gc_id" extra and concatenated into every request URL, so it must
	 * be set before init() runs.
	 */
	String gc;
	/**
	 * Counter behind page: onFooterLoad() increments it and copies it into page.
	 */
	private int pageCount = 1;
	AbPullToRefreshView  goods_list_PullRefreshView ;
	/**
	 * Builds the empty list and adapter, shows the dialog when online, reads the category id,
	 * binds views and starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		list = new ArrayList<Bean>();
		// The sort answers notify it before the first page has been parsed, or when that load failed.
		adapeter = new Adapter(list, this);
		// An offline start skips the progress dialog but still runs init().
		if (!isNetworkConnected()) {
			Toast.makeText(this, "当前无网络连接！", Toast.LENGTH_LONG)
					.show();
		} else {
			customProgressDialog=new CustomProgressDialog(this);
			// Created here only when online, else at the first footer load. parsegoodlist() stops
			// it once the first batch has been parsed.
			customProgressDialog.startProgressDialog(this);
		}
		// Read before init() because the request URLs are built from gc.
		gc = getIntent().getStringExtra("gc_id");
		// Views are bound before init() because parsegoodlist() writes to no_goods and the grid.
		findViewById();
		init();
		// The title comes from the "name" extra.
		textview_class_name.setText(getIntent().getStringExtra("name"));
	}

	/**
	 * Binds the views and registers this activity as the click, header-refresh and footer-load
	 * listener. Both pull views get the same circular progress drawable.
	 */
	@Override
	protected void findViewById() {
		back_goods = (RelativeLayout) findViewById(R.id.back_goods);
		gridview_goods_list = (MyGridView) findViewById(R.id.gridview_goods_list);
		goods_list_compare = (TextView) findViewById(R.id.goods_list_compare);
		no_goods = (TextView) findViewById(R.id.no_goods);
		textview_class_name = (TextView) findViewById(R.id.textview_class_name);
		goods_list_PullRefreshView=(AbPullToRefreshView)findViewById(R.id.goods_list_PullRefreshView);
		goods_list_PullRefreshView.setOnHeaderRefreshListener(this);
		goods_list_PullRefreshView.setOnFooterLoadListener(this);
		goods_list_PullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().
				getDrawable(R.drawable.progress_circular));
		goods_list_PullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().
				getDrawable(R.drawable.progress_circular));
		up_zonghe = (ImageView) findViewById(R.id.up_zonghe);
		down_zonghe = (ImageView) findViewById(R.id.down_zonghe);
		up_sale = (ImageView) findViewById(R.id.up_sale);
		down_sale = (ImageView) findViewById(R.id.down_sale);
		up_price = (ImageView) findViewById(R.id.up_price);
		down_price = (ImageView) findViewById(R.id.down_price);
		rela_zonghe = (RelativeLayout) findViewById(R.id.rela_zonghe);
		rela_sale = (RelativeLayout) findViewById(R.id.rela_sale);
		rela_price = (RelativeLayout) findViewById(R.id.rela_price);

		rela_zonghe.setOnClickListener(this);
		rela_sale.setOnClickListener(this);
		rela_price.setOnClickListener(this);
		goods_list_compare.setOnClickListener(this);
		back_goods.setOnClickListener(this);

	}

	/**
	 * Each sort header grays every arrow, clears the other headers' flags and flips its own, so
	 * repeated taps alternate. The first tap gives true (ascending, red up), the second false
	 * (descending, red down), and the third ascending again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_goods:
			finish();
			break;
		// Flips isclick1 and repaints only this header's arrows.
		case R.id.rela_zonghe:
			clean();
			isclick2 = false;
			isclick3 = false;
			if (!isclick1) {
				isclick1 = true;
			} else {
				isclick1 = false;
			}
			if (isclick1) {
				up_zonghe.setImageDrawable(getResources().getDrawable(
						R.drawable.red_triangle_up));
				down_zonghe.setImageDrawable(getResources().getDrawable(
						R.drawable.gray_triangle_down));
			} else {
				down_zonghe.setImageDrawable(getResources().getDrawable(
						R.drawable.red_triangle_down));
				up_zonghe.setImageDrawable(getResources().getDrawable(
						R.drawable.gray_triangle_up));
			}

			break;
		// The new flag picks the order: true sends sales_up and false sends sales_down, each only
		// when a network is available.
		case R.id.rela_sale:
			clean();
			isclick1 = false;
			isclick3 = false;
			if (!isclick2) {
				isclick2 = true;
			} else {
				isclick2 = false;
			}
			if (isclick2) {
				up_sale.setImageDrawable(getResources().getDrawable(
						R.drawable.red_triangle_up));
				down_sale.setImageDrawable(getResources().getDrawable(
						R.drawable.gray_triangle_down));
				if (!isNetworkConnected()) {
					Toast.makeText(this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					sales_up();
				}
			} else {
				down_sale.setImageDrawable(getResources().getDrawable(
						R.drawable.red_triangle_down));
				up_sale.setImageDrawable(getResources().getDrawable(
						R.drawable.gray_triangle_up));
				if (!isNetworkConnected()) {
					Toast.makeText(this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					sales_down();
				}
			}
			break;
		// Same toggle as sales, choosing between price_up and price_down.
		case R.id.rela_price:
			clean();
			isclick1 = false;
			isclick2 = false;
			if (!isclick3) {
				isclick3 = true;
			} else {
				isclick3 = false;
			}
			if (isclick3) {
				up_price.setImageDrawable(getResources().getDrawable(
						R.drawable.red_triangle_up));
				down_price.setImageDrawable(getResources().getDrawable(
						R.drawable.gray_triangle_down));
				if (!isNetworkConnected()) {
					Toast.makeText(this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					price_up();
				}
			} else {
				down_price.setImageDrawable(getResources().getDrawable(
						R.drawable.red_triangle_down));
				up_price.setImageDrawable(getResources().getDrawable(
						R.drawable.gray_triangle_up));
				if (!isNetworkConnected()) {
					Toast.makeText(this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					price_down();
				}
			}
			break;
		// Resets every arrow and flag, so the next sort tap after a price-range query starts at
		// ascending.
		case R.id.goods_list_compare:
			clean();
			isclick1 = false;
			isclick2 = false;
			isclick3 = false;
			showPopupWindow(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets all six arrows gray; callers then repaint only the tapped header's active arrow.
	 */
	private void clean() {
		up_zonghe.setImageDrawable(getResources().getDrawable(
				R.drawable.gray_triangle_up));
		down_zonghe.setImageDrawable(getResources().getDrawable(
				R.drawable.gray_triangle_down));
		up_price.setImageDrawable(getResources().getDrawable(
				R.drawable.gray_triangle_up));
		down_price.setImageDrawable(getResources().getDrawable(
				R.drawable.gray_triangle_down));
		up_sale.setImageDrawable(getResources().getDrawable(
				R.drawable.gray_triangle_up));
		down_sale.setImageDrawable(getResources().getDrawable(
				R.drawable.gray_triangle_down));
	}

	@Override
	protected void initView() {

	}

	// 价格升序
	private void price_up() {
		// Builds the request on a new thread and queues it on the shared Volley queue. With gc "5"
		// the URL ends in "&gc_id=5&order=price_up", with no page_size or page.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String order = "&order=" + "price_up";
				JsonObjectRequest jsonObjRequest_price_up = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_goods_list&gc_id=" + gc + order,
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// Emptying list first lets parsegoodlist() see an empty list, so
								// no_goods shows when the sorted answer has no rows.
								list.clear();
								adapeter.notifyDataSetChanged();
								// The sorted rows replace the rows already shown.
								parsegoodlist(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the rows already shown stay as they were.
								Toast.makeText(GoodsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				// The tag names the request on the shared queue, so it can be found or cancelled
				// by tag.
				jsonObjRequest_price_up.setTag("jsonObjRequest_price_up");
				BaseApplication.getHttpQueue().add(jsonObjRequest_price_up);
			}
		}.start();

	}

	// 价格降序
	private void price_down() {
		// Same as price_up() with order=price_down.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String order = "&order=" + "price_down";
				JsonObjectRequest jsonObjRequest_price_down = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_goods_list&gc_id=" + gc + order,
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								list.clear();
								adapeter.notifyDataSetChanged();
								parsegoodlist(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(GoodsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_price_down.setTag("jsonObjRequest_price_down");
				BaseApplication.getHttpQueue().add(jsonObjRequest_price_down);
			}
		}.start();

	}

	// 销量升序
	private void sales_up() {
		// Same as price_up() with order=sales_up.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String order = "&order=" + "sales_up";
				JsonObjectRequest jsonObjRequest_sales_up = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_goods_list&gc_id=" + gc + order,
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								list.clear();
								adapeter.notifyDataSetChanged();
								parsegoodlist(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(GoodsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_sales_up.setTag("jsonObjRequest_sales_up");
				BaseApplication.getHttpQueue().add(jsonObjRequest_sales_up);
			}
		}.start();

	}

	// 销量降序
	private void sales_down() {
		// Same as price_up() with order=sales_down.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String order = "&order=" + "sales_down";
				JsonObjectRequest jsonObjRequest_sales_down = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_goods_list&gc_id=" + gc + order,
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								list.clear();
								adapeter.notifyDataSetChanged();
								parsegoodlist(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(GoodsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_sales_down.setTag("jsonObjRequest_sales_down");
				BaseApplication.getHttpQueue().add(jsonObjRequest_sales_down);
			}
		}.start();

	}

	/**
	 * Builds a fresh 700 by 500 pixel popup below goods_list_compare, offset by x and y, and dims
	 * this window to 80% opacity until the popup is dismissed.
	 */
	public void showPopupWindow(int x, int y) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwin_compare_price, null);
		popupWindow = new PopupWindow(this);
		popupWindow.setHeight(500);
		popupWindow.setWidth(700);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 52,
				53, 55)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		// The alpha change dims the whole activity window; the dismiss listener sets it back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAsDropDown(goods_list_compare, x, y);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// These fields are rebound to the new popup's views on each call.
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		compare_price_edit_1 = (EditText) view
				.findViewById(R.id.compare_price_edit_1);
		compare_price_edit_2 = (EditText) view
				.findViewById(R.id.compare_price_edit_2);
		// Reads both fields as text and, when online, passes them to compare(). The popup closes
		// whether or not a request was sent.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNetworkConnected()) {
					Toast.makeText(GoodsListActivity.this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					String min = compare_price_edit_1.getText().toString();
					String max = compare_price_edit_2.getText().toString();
					if ((!min.equals("") && max.equals(""))
							|| (min != null && max != null)) {
						compare(min, max);
					}
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Queries the category filtered by a price range, appending the text unchanged: min "10" with
	 * an empty max gives "&min_price=10&max_price=". Like the sort queries it sends no paging
	 * parameters, and its answer replaces list.
	 */
	private void compare(String min, String max) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String min_price = "&min_price=" + min;
				String max_price = "&max_price=" + max;
				JsonObjectRequest jsonObjRequest_compare = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_goods_list&gc_id=" + gc + min_price
								+ max_price, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								list.clear();
								adapeter.notifyDataSetChanged();
								parsegoodlist(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(GoodsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_compare.setTag("jsonObjRequest_compare");
				BaseApplication.getHttpQueue().add(jsonObjRequest_compare);
			}
		}.start();

	}

	/**
	 * Queries one page of goods plus the category's brands. With gc "5" and page 0 the goods URL
	 * ends in "&gc_id=5&page_size=7&page=0". The goods answer is appended without clearing list,
	 * which is how footer pages add up; the brand answer is only logged.
	 */
	private void init() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String pagesizes = "&page_size=" + pagesize;
				String pageno = "&page=" + page;
				JsonObjectRequest jsonObjRequest_goodslist = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_goods_list&gc_id=" + gc + pagesizes
								+ pageno, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								parsegoodlist(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Stops the dialog started for this page, since parsegoodlist()
								// will not run after an error.
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								Toast.makeText(GoodsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				JsonObjectRequest jsonObjRequest_goodslistbrand = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop-demo.example/shop/index.php?act=api&op=get_brand&gc_id=" + gc,
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								Log.e("jsonObjRequest_goodslistbrand_________________",response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
				jsonObjRequest_goodslistbrand.setTag("jsonObjRequest_goodslistbrand");
				jsonObjRequest_goodslist.setTag("jsonObjRequest_goodslist");
				// The two requests are queued separately, and nothing here depends on which answer
				// arrives first.
				BaseApplication.getHttpQueue().add(jsonObjRequest_goodslist);
				BaseApplication.getHttpQueue().add(
						jsonObjRequest_goodslistbrand);
			}
		}.start();

	}

	/**
	 * 解析商品列表
	 */

	private void parsegoodlist(String s) {
		// Expects an "attach" array whose objects each carry goods_id, goods_name,
		// goods_store_price, goods_image, store_logo and store_name. A missing key or malformed
		// answer throws JSONException, which is only printed. Rows parsed before the failure stay
		// in list, but the rebinding and dialog stop below are skipped.
		try {
			JSONObject objJsonObject = new JSONObject(s);
			JSONArray array = objJsonObject.getJSONArray("attach");
			// no_goods shows exactly when no goods are listed.
			if(array.length()<=0 && list.isEmpty()){
				no_goods.setVisibility(View.VISIBLE);
			}else{
				no_goods.setVisibility(View.GONE);
			}
			for (int i = 0; i < array.length(); i++) {
				Bean bean = new Bean();
				JSONObject ob = array.getJSONObject(i);
				String goods_id = ob.getString("goods_id");
				String goods_name = ob.getString("goods_name");
				String goods_store_price = ob.getString("goods_store_price");
				String goods_image = ob.getString("goods_image");
				String store_logo=ob.getString("store_logo");
				String store_name=ob.getString("store_name");
				Log.e("GOODSLIST", store_name);
				bean.setGoods_id(goods_id);
				bean.setGoods_image(goods_image);
				bean.setGoods_name(goods_name);
				// The price is stored with the ￥ sign in front, so "12.50" becomes "￥12.50".
				bean.setGoods_store_price("￥" + goods_store_price);
				bean.setStore_logo(store_logo);
				bean.setStore_name(store_name);
				list.add(bean);
			}
				// Rebinding on each parse points the grid at the updated list, and the item
				// listener below is replaced each time too.
				adapeter = new Adapter(list, this);
				gridview_goods_list.setAdapter(adapeter);
				// 无网络启动时未创建进度框
				if (customProgressDialog != null) {
					customProgressDialog.stopProgressDialog();
				}
				gridview_goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes list directly, which matches the grid because the
						// adapter shows that same list in order.
						String ids = list.get(position).getGoods_id();
						Intent intent = new Intent();
						intent.putExtra("id", ids);
						intent.setClass(GoodsListActivity.this,
								GoodsDetailsActivity.class);
						startActivity(intent);
						// Finishing here removes the list from the back stack, so Back from the
						// detail screen does not return to it.
						finish();
					}
				});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Grid adapter over a list it holds by reference, so changes to the activity's list show after
	 * notifyDataSetChanged() or rebinding. Images load through the universal ImageLoader singleton
	 * with stub, empty-URI and failure drawables, memory and disk caching, and RGB_565 bitmaps.
	 */
	class Adapter extends BaseAdapter {
		private List<Bean> list;
		private Context context;
		protected ImageLoader imageLoader;
		DisplayImageOptions options;

		public Adapter(List<Bean> list, Context context) {
			super();
			this.list = list;
			this.context = context;
			this.options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.img_default)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			this.imageLoader = ImageLoader.getInstance();
		}

		/**
		 * A null list counts as zero rows.
		 */
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		/**
		 * getItem() and getItemId() carry no data; the item click reads list by position instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses a recycled cell through the ViewHoder kept in its tag, and inflates and binds a
		 * new cell only when convertView is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			if (null == convertView) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_class_goods_gridview, null);
				hoder.goods_list_image = (ImageView) convertView
						.findViewById(R.id.goods_list_image);
				hoder.goods_list_store_logo=(ImageView)convertView.findViewById(R.id.goods_list_store_logo);
				hoder.goods_list_price = (TextView) convertView
						.findViewById(R.id.goods_list_price);
				hoder.goods_list_name = (TextView) convertView
						.findViewById(R.id.goods_list_name);
				hoder.goods_list_store_name=(TextView)convertView.findViewById(R.id.goods_list_store_name);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			// bean is an adapter field reused across calls; a null entry leaves a recycled cell
			// showing its earlier content.
			bean = list.get(position);
			if (bean != null) {
				imageLoader.displayImage(bean.getGoods_image(),
						hoder.goods_list_image);
				imageLoader.displayImage(bean.getStore_logo(), hoder.goods_list_store_logo);
				hoder.goods_list_price.setText(bean.getGoods_store_price());
				hoder.goods_list_name.setText(bean.getGoods_name());
				hoder.goods_list_store_name.setText(bean.getStore_name());
			}
			return convertView;
		}
		Bean bean;
		private class ViewHoder {
			ImageView goods_list_image,goods_list_store_logo;
			TextView goods_list_name,goods_list_price,goods_list_store_name;
		}
	}
	/**
	 * Holder for one grid cell. Every value is kept as the string from the answer, and the price
	 * already carries its currency sign.
	 */
	class Bean {
		private String goods_id, goods_name, goods_store_price, goods_image, store_name, store_logo;

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getGoods_store_price() {
			return goods_store_price;
		}

		public void setGoods_store_price(String goods_store_price) {
			this.goods_store_price = goods_store_price;
		}

		public String getGoods_image() {
			return goods_image;
		}

		public void setGoods_image(String goods_image) {
			this.goods_image = goods_image;
		}

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}

		public String getStore_logo() {
			return store_logo;
		}

		public void setStore_logo(String store_logo) {
			this.store_logo = store_logo;
		}

	}

	/**
	 * When online, raises the page number, shows the progress dialog (creating it if onCreate did
	 * not) and calls init(), whose answer is appended to list. The footer spinner ends right away,
	 * so only the dialog shows the wait.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		if(!isNetworkConnected()){
			Toast.makeText(this, "当前无网络连接！",
					Toast.LENGTH_LONG).show();
		}else{
			// Example: pageCount goes from 1 to 2 and page becomes 2, so the first footer pull
			// requests page=2.
			page = ++pageCount;
			if (customProgressDialog == null) {
				customProgressDialog = new CustomProgressDialog(this);
			}
			customProgressDialog.startProgressDialog(this);
			init();
			goods_list_PullRefreshView.onFooterLoadFinish();
		}
		goods_list_PullRefreshView.onFooterLoadFinish();
		
	}

	/**
	 * A header pull reloads nothing; it only ends the refresh animation.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		goods_list_PullRefreshView.onHeaderRefreshFinish();
	}
}
