/*
 * Builds a hot-sale screen from three JSON GET requests placed in the shared Volley queue from
 * BaseApplication: an auto-advancing banner pager, a horizontal category strip and a paged grid of
 * best-selling goods. onCreateView binds the views, starts the banner request through initbanner
 * and the category and goods requests through init, then starts a Handler chain that moves the
 * pager forward every 3000 ms while isRunning holds. Each parse method fills its list, builds an
 * adapter and sets a click listener that opens TwoClassActivity or GoodsDetailsActivity with an
 * "id" extra. A pull on the header resets paging and reloads, and a footer load asks for the next
 * page and appends it to hslist. A second Handler, hander, closes the pull indicators after a
 * fixed delay, and onDestroy stops the ticker and cancels the requests by tag.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.bean.BannerBean;
import com.cyrerix.shijiedaojia.bean.ClassBean;
import com.cyrerix.shijiedaojia.bean.HotSaleBean;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;
import com.cyrerix.shijiedaojia.ui.TwoClassActivity;
import com.cyrerix.shijiedaojia.widget.HorizontalListView;
import com.cyrerix.shijiedaojia.widget.MyGridView;
import com.cyrerix.shijiedaojia.widget.MyViewPagerTransformerAnim;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热卖商品
 */
@SuppressLint("HandlerLeak")
public class HotClassFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Category strip, filled and given its click listener by parseoneclass.
	 */
	HorizontalListView hlistview_top_class;
	/**
	 * Banner pager that the handler moves one page forward on each tick.
	 */
	MyViewPagerTransformerAnim hot_viewpager;
	/**
	 * Rebuilt on every successful parsehot over the same hslist.
	 */
	HotSaleGridViewAdapters hsadapter;
	MyGridView gridview_hot_class;
	private HListViewAdapter adapter;
	/**
	 * Category beans, replaced on each parseoneclass; the strip's click listener reads this field,
	 * so it always uses the latest list.
	 */
	private List<ClassBean> list;
	/**
	 * Banner beans, replaced on each parsebanner; initviewpager reads them by index modulo their
	 * count.
	 */
	private List<BannerBean> bnlist;
	LinearLayout hot_point_group;
	URLS url;
	protected ImageLoader imageLoader;
	/**
	 * Index of the page dot that is currently enabled; 0 matches the dot that initviewpager
	 * enables first.
	 */
	protected int lastPosition;
	// GridView的数据
	private List<HotSaleBean> hslist;
	AbPullToRefreshView hot_PullRefreshView;
	/**
	 * Sent as page_size on every goods request.
	 */
	int pagesize = 10;
	/**
	 * Page number that the next init call puts in the goods URL; 0 marks a first-page request
	 * whose answer clears hslist.
	 */
	private int page;
	/**
	 * Last page requested by a footer load; onFooterLoad raises it and copies it into page.
	 */
	private int pageCount = 1;
	private int start_index;
	private int end_index;
	/**
	 * Banner views shared by the pager adapter and onPageSelected, which index it modulo its size.
	 */
	private ArrayList<ImageView> imageList;
	private boolean isInit = false;
	private DisplayImageOptions options;
	/**
	 * Read by handleMessage to decide whether to schedule the next tick; onDestroy clears it.
	 */
	private boolean isRunning = false;
	/**
	 * Stays null when the fragment starts offline, so every stop call checks it first.
	 */
	CustomProgressDialog customProgressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Each message moves the pager one page forward and, while isRunning holds, queues the
		// next message 3000 ms later, so a single send keeps the banner turning until isRunning is
		// cleared.
		public void handleMessage(android.os.Message msg) {
			hot_viewpager.setCurrentItem(hot_viewpager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot_class, container, false);
		// Banner images use img_default while loading, for an empty URI and on failure, and are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
		imageLoader = ImageLoader.getInstance();
		// The requests are sent whether or not a network is found; only the progress dialog
		// depends on this check.
		if (!isNetworkConnected()) {
			Toast.makeText(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			customProgressDialog = new CustomProgressDialog(getActivity());
			customProgressDialog.startProgressDialog(getActivity());
		}
		hlistview_top_class = (HorizontalListView) view.findViewById(R.id.hlistview_top_class);
		hslist = new ArrayList<HotSaleBean>();
		hot_viewpager = (MyViewPagerTransformerAnim) view.findViewById(R.id.hot_viewpager);
		hot_point_group = (LinearLayout) view.findViewById(R.id.hot_point_group);
		gridview_hot_class = (MyGridView) view.findViewById(R.id.gridview_hot_class);
		hot_PullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.hot_PullRefreshView);
		// The fragment itself handles both pulls, see onHeaderRefresh and onFooterLoad.
		hot_PullRefreshView.setOnFooterLoadListener(this);
		hot_PullRefreshView.setOnHeaderRefreshListener(this);
		hot_PullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		hot_PullRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// initviews gives imageList a value before any page listener can read it; parsebanner
		// later replaces it with the real banner views.
		initviews();
		initbanner();
		init();
		viewpagerlistener();
		// isRunning must be set before the first message is sent, or handleMessage would not
		// reschedule and the banner would advance only once. A view created anew drops the pending
		// tick of the earlier view's chain, so only one chain runs.
		isRunning = true;
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);

		return view;
	}

	private void initviews() {
		imageList = new ArrayList<ImageView>();
	}

	/**
	 * 检测网络是否连接
	 */
	public boolean isNetworkConnected() {
		// Counts a connection that is still being set up as connected.
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	private void initbanner() {
		// The thread only builds and enqueues the request; Volley runs the network call and the
		// listener, and a failure is ignored, leaving the banner empty.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				final JsonObjectRequest jsonObjRequest_banner = new JsonObjectRequest(Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_adv_list&ap_id=472",
						null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								parsebanner(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
							}
						});
				// onDestroy cancels this request by this tag.
				jsonObjRequest_banner.setTag("jsonObjRequest_banner");
				BaseApplication.getHttpQueue().add(jsonObjRequest_banner);
			}
		};
		thread.start();
	}

	/**
	 * Reads adv_pic from each entry of the "attach" array; a missing key throws JSONException,
	 * which is caught, so the pager is then never set up for this response.
	 */
	private void parsebanner(String json) {
		bnlist = new ArrayList<BannerBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				BannerBean bean = new BannerBean();
				JSONObject obj = array.getJSONObject(i);
				String adv_pic = obj.getString("adv_pic");
				Log.e("adv_pic", adv_pic);
				bean.setAdv_pic(adv_pic);
				bnlist.add(bean);
			}
			// initviewpager shows banner i % bnlist.size() on page i; with no banners the pager is
			// left without pages.
			if (!bnlist.isEmpty()) {
				initviewpager();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always creates four pages and four dots, whatever the banner count: with two banners the
	 * pages show banners 0, 1, 0, 1.
	 */
	private void initviewpager() {
		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < 4; i++) {
			// 初始化图片资源
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(bnlist.get(i % bnlist.size()).getAdv_pic(), image, options);
			imageList.add(image);
			// 初始化小圆点
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);// 创建
			params.rightMargin = 20;// 右边距
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);

			// Only the first dot starts enabled, matching lastPosition 0 and the pager starting at
			// item 0.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			hot_point_group.addView(point);
		}

		hot_viewpager.setAdapter(new MyPagerAdapter());
	}

	private void viewpagerlistener() {
		hot_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				// Maps the pager's virtual position to a dot: position 6 with four views gives 6 %
				// 4 = 2, so dot 2 is enabled and the dot at lastPosition is disabled.
				int currentPage = position % imageList.size();
				hot_point_group.getChildAt(currentPage).setEnabled(true);
				hot_point_group.getChildAt(lastPosition).setEnabled(false);
				lastPosition = currentPage;
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Each call enqueues both the category and the goods request, so a refresh or footer load also
	 * fetches the categories again.
	 */
	private void init() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				final JsonObjectRequest jsonObjRequest_oneclass = new JsonObjectRequest(Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_goods_class", null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.e("response------------------------", response.toString());
								parseoneclass(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
							}
						});
				// Page size is fixed at 10. The page number comes from the field page, which starts
				// at 0 (the server's first page), is advanced by onFooterLoad and reset by
				// onHeaderRefresh; after two footer loads the query ends in "&page_size=10&page=3".
				String pagesizes = "&page_size=" + pagesize;
				String pageno = "&page=" + page;
				// Captured when the request is built, so whether hslist is cleared depends on the
				// page this request asked for, not on page when the answer arrives.
				final boolean first = page == 0;
				final JsonObjectRequest jsonObjRequest_hotsale = new JsonObjectRequest(Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_goods_list&order=sales_down"
								+ pagesizes + pageno, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (first) {
							hslist.clear();
						}
						parsehot(response.toString());
						// 无网络启动时未创建进度框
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
						// Shown only on failure of the goods request; a failed category request
						// shows nothing.
						Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});
				// The tags let onDestroy cancel these requests in the shared request queue.
				jsonObjRequest_hotsale.setTag("jsonObjRequest_hotsale");
				jsonObjRequest_oneclass.setTag("jsonObjRequest_guojia");
				// The two requests are independent and may finish in either order, since each
				// response is parsed into its own list and view.
				BaseApplication.getHttpQueue().add(jsonObjRequest_oneclass);
				BaseApplication.getHttpQueue().add(jsonObjRequest_hotsale);
			}
		};
		thread.start();

	}

	/**
	 * Entries are added one by one, so if one lacks a key the earlier ones stay in hslist while
	 * the grid keeps its old adapter until a later parse succeeds.
	 */
	private void parsehot(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				HotSaleBean bean = new HotSaleBean();
				JSONObject ob = array.getJSONObject(i);
				String goods_name = ob.getString("goods_name");
				Log.e("sssssssssssssssssssssssssssss", goods_name);
				String goods_id = ob.getString("goods_id");
				String goods_store_price = ob.getString("goods_store_price");
				String goods_image = ob.getString("goods_image");
				bean.setGoods_id(goods_id);
				bean.setGoods_image(goods_image);
				bean.setGoods_name(goods_name);
				bean.setGoods_store_price(goods_store_price);
				// Items are appended to hslist, so each footer page adds to what is already shown;
				// a first-page answer (first load or header refresh) clears it first.
				hslist.add(bean);
			}
			// 加载初始数据
			hsadapter = new HotSaleGridViewAdapters(hslist, getActivity());
			gridview_hot_class.setAdapter(hsadapter);
			gridview_hot_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes hslist directly because the adapter was built over this
					// same list object.
					String ids = hslist.get(position).getGoods_id();
					Intent intent = new Intent();
					intent.putExtra("id", ids);
					intent.setClass(getActivity(), GoodsDetailsActivity.class);
					startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces list with the "attach" entries, each giving gc_id and gc_name; a missing key leaves
	 * list partly filled and the strip's old adapter in place.
	 */
	private void parseoneclass(String json) {
		list = new ArrayList<ClassBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				ClassBean bean = new ClassBean();
				JSONObject ob = array.getJSONObject(i);
				String gc_name = ob.getString("gc_name");
				String id = ob.getString("gc_id");
				bean.setId(id);
				bean.setName(gc_name);
				list.add(bean);
			}
			adapter = new HListViewAdapter(list, getActivity());
			hlistview_top_class.setAdapter(adapter);
			hlistview_top_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// The category name travels with the id so TwoClassActivity can receive both.
					intent.putExtra("id", list.get(position).getId());
					intent.setClass(getActivity(), TwoClassActivity.class);
					intent.putExtra("name", list.get(position).getName());
					startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so the click listeners index the backing list
	 * by position instead.
	 */
	class HListViewAdapter extends BaseAdapter {
		private List<ClassBean> list;
		private Context context;

		public HListViewAdapter(List<ClassBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			// Inflates a row only when no recycled view is given and keeps its TextView in a tag
			// holder for reuse.
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_country_hot, parent, false);
				hoder.live_country_textview = (TextView) convertView.findViewById(R.id.live_country_textview);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			ClassBean bean = list.get(position);
			hoder.live_country_textview.setText(bean.getName());
			return convertView;
		}

		class ViewHoder {
			TextView live_country_textview;
		}
	}

	/**
	 * Uses its own image options, ic_empty for an empty URI and ic_error on failure, unlike the
	 * banner's single placeholder.
	 */
	public class HotSaleGridViewAdapters extends BaseAdapter {
		List<HotSaleBean> list;
		private Context context;
		DisplayImageOptions options;
		protected ImageLoader imageLoader;

		public HotSaleGridViewAdapters(List<HotSaleBean> list, Context context) {
			this.list = list;
			this.context = context;
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_hotsale, parent, false);
				hoder.hot_goods_name = (TextView) convertView.findViewById(R.id.hot_goods_name);
				hoder.hot_goods_price = (TextView) convertView.findViewById(R.id.hot_goods_price);
				hoder.image_hot_sale = (ImageView) convertView.findViewById(R.id.image_hot_sale);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			HotSaleBean bean = list.get(position);
			hoder.hot_goods_name.setText(bean.getGoods_name());
			// The price string from the server is shown as is, prefixed with the yen sign.
			hoder.hot_goods_price.setText("￥" + bean.getGoods_store_price());
			imageLoader.displayImage(bean.getGoods_image(), hoder.image_hot_sale, options);
			return convertView;
		}

		class ViewHoder {
			TextView hot_goods_name;
			TextView hot_goods_price;
			ImageView image_hot_sale;
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages so the pager can keep moving forward, mapping every position
	 * onto the four banner views by modulo.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A view is added to the pager here and removed again in destroyItem, so a view must
			// leave before its next position can add it; with ViewPager's default of one page kept
			// on each side, at most three of the four views are live at once.
			container.addView(imageList.get(position % imageList.size()));

			return imageList.get(position % imageList.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticker from scheduling again; a tick already queued still runs once.
		isRunning = false;
		// Cancelling by tag keeps the listeners of requests still in the queue from running after
		// the fragment is gone.
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_banner");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_hotsale");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_guojia");
	}

	/**
	 * Resets paging so init sends page 0 and the answer replaces hslist; the header indicator is
	 * closed 2000 ms later by hander, whether or not the answer has come.
	 */
	public void onHeaderRefresh(AbPullToRefreshView pullView) {
		// The refresh starts again from the first page.
		page = 0;
		pageCount = 1;
		init();
		Message mse = new Message();
		mse.what = 1;
		hander.sendMessageDelayed(mse, 2000);

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView pullView) {
		// Offline, page and pageCount stay as they are and no request is sent.
		if (!isNetworkConnected()) {
			Toast.makeText(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			pageCount++;
			// pageCount is the last page loaded (page 0 is the server's page 1) and page is the page
			// sent by init; both move together, e.g. the first footer load requests page 2.
			page = pageCount;
			init();
			Message msg = new Message();
			msg.what = 2;
			// Closes the footer indicator after a fixed 1000 ms, not when the response arrives.
			hander.sendMessageDelayed(msg, 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hot_PullRefreshView.onHeaderRefreshFinish();
				break;
			case 2:
				hot_PullRefreshView.onFooterLoadFinish();
				break;
			default:
				break;
			}
		};
	};
}
