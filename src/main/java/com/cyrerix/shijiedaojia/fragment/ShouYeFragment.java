/*
 * Home screen fragment that loads five JSON feeds from the shop API through the shared Volley
 * queue and fills a looping banner pager, a horizontal list of national pavilions, a three-item
 * new-goods grid and a paged recommended-goods grid. onCreateView queues the banner request
 * directly and the other four from a short-lived thread. Each response is parsed into bean lists,
 * and fresh adapters are built on them. A Handler advances the banner every three seconds while
 * isRunning is true, and onDestroy clears that flag and cancels every tagged request. Pull-up
 * loading raises the page and reloads all sections; pull-down only closes its spinner.
 */
package com.cyrerix.shijiedaojia.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.HorizontalScrollViewAdapter;
import com.cyrerix.shijiedaojia.adapter.NewGoodsAdapter;
import com.cyrerix.shijiedaojia.adapter.RecommendGoodsAdapter;
import com.cyrerix.shijiedaojia.bean.BannerBean;
import com.cyrerix.shijiedaojia.bean.CountryBean;
import com.cyrerix.shijiedaojia.bean.NewGoodsBean;
import com.cyrerix.shijiedaojia.bean.ShouYeSpecialBean;
import com.cyrerix.shijiedaojia.bean.TuiJianGoodsBean;
import com.cyrerix.shijiedaojia.image.AsyncImageLoader;
import com.cyrerix.shijiedaojia.ui.CountryGoodsActivity;
import com.cyrerix.shijiedaojia.ui.DialogActivity;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;
import com.cyrerix.shijiedaojia.widget.MyGridView;
import com.cyrerix.shijiedaojia.widget.MyHorizontalScrollView;
import com.cyrerix.shijiedaojia.widget.MyViewPagerTransformerAnim;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own refresh button and both pull gestures of the refresh view wired up in findview.
 */
public class ShouYeFragment extends Fragment implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private MyViewPagerTransformerAnim viewPager;
	private LinearLayout pointGroup;// 引导点容器
	/** 图片数据集合 **/
	private ArrayList<ImageView> imageList;
	/**
	 * Index of the indicator dot that is currently enabled, from 0 to 3; it starts at 0 to match
	 * the dot initviewpager enables first.
	 */
	protected int lastPosition;// 滚动到上一个的位置
	DisplayImageOptions options;// 实例化ViewPager图片加载
	CountryBean cbean;
	DialogActivity da;
	protected ImageLoader imageLoader;
	MyHorizontalScrollView myhview;// 可左右滑动的列表
	private List<CountryBean> cblist;
	/**
	 * Comma-joined country ids, one entry per pavilion, kept in step with cblist so a tapped
	 * position picks both the ids and the name.
	 */
	private List<StringBuffer> cidlist;
	HorizontalScrollViewAdapter hadapter;
	/**
	 * Grows across loads: parsetuijian appends each page and only findview creates the list
	 * afresh, so the grid shows every page fetched so far.
	 */
	private List<TuiJianGoodsBean> tglist;
	RecommendGoodsAdapter tgadapter;
	private List<NewGoodsBean> nglist;
	private NewGoodsAdapter ngadapter;
	CustomProgressDialog customProgressDialog;
	private List<BannerBean> bnlist;
	private List<ShouYeSpecialBean> splist;
	private MyGridView gridview_new_goods;
	private MyGridView gridview;
	View view;
	/**
	 * Number of recommended goods asked for per page.
	 */
	int pagesize = 10;
	int newsize2;
	/**
	 * pageCount counts the recommended pages requested; page is copied from it before each init
	 * and read when the request URL is built.
	 */
	private int page, pageCount;
	/**
	 * Page of the three new-goods items, raised by the refresh button.
	 */
	int newGoodsPage;
	String guojiaguan;
	AsyncImageLoader loder;
	/**
	 * Keeps the banner tick chain alive; onDestroy clears it so the next tick does not reschedule.
	 */
	private boolean isRunning = false;

	URLS url;
	AbPullToRefreshView shouye_PullRefreshView;
	Button textview_update_newgoods;
	protected WeakReference<View> mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container, since the returned view is added by the
		// fragment manager.
		view = inflater.inflate(R.layout.fragment_shouye, container, false);
		initOption();
		// Without a network only a toast is shown and no progress dialog exists, yet the requests
		// below are still queued; their callbacks check the dialog for null.
		if (!isNetworkConnected()) {
			Toast.makeText(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			customProgressDialog = new CustomProgressDialog(getActivity());
			customProgressDialog.startProgressDialog(getActivity());
		}

		findview();
		// The recommended-goods request reads page as its page number, so it must be set before
		// init() runs.
		pageCount = 1;
		page = 1;
		// The banner request is queued on the calling thread, while the other four go through
		// init's thread.
		initbanner();
		init();
		pagerlistener();
		// Set before the first tick so that handleMessage keeps rescheduling.
		isRunning = true;
		// Starts the banner auto-advance, which reschedules itself every 3 seconds while isRunning
		// is true; a view created anew first drops the pending tick of the earlier view's chain.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
		newsize2 = 1;
		newGoodsPage = 1;

		return view;
	}

	private void findview() {
		textview_update_newgoods = (Button) view
				.findViewById(R.id.textview_update_newgoods);
		// The refresh button goes to onClick, which fetches the next three new goods.
		textview_update_newgoods.setOnClickListener(this);
		tglist = new ArrayList<TuiJianGoodsBean>();
		gridview_new_goods = (MyGridView) view
				.findViewById(R.id.gridview_new_goods);
		myhview = (MyHorizontalScrollView) view.findViewById(R.id.myhview);
		viewPager = (MyViewPagerTransformerAnim) view
				.findViewById(R.id.viewpager);
		gridview = (MyGridView) view.findViewById(R.id.shouye_gridview);
		shouye_PullRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.shouye_PullRefreshView);
		// Header and footer gestures land in onHeaderRefresh and onFooterLoad.
		shouye_PullRefreshView.setOnHeaderRefreshListener(this);
		shouye_PullRefreshView.setOnFooterLoadListener(this);
		pointGroup = (LinearLayout) view.findViewById(R.id.point_group);
		shouye_PullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		shouye_PullRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	// 实例化imageloder的设置属性
	public void initOption() {
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片以如何的编码方式显示
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成

		// Process-wide singleton; the displayImage calls in initviewpager use this loader and
		// options, so initOption runs before any banner request is queued.
		imageLoader = ImageLoader.getInstance(); // 获取ImageLoader的单例
	}

	// 判断有无网络连接
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null and so false; a network that is still connecting already
		// counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	private void initviewpager() {
		imageList = new ArrayList<ImageView>();

		// The banner always has four pages, whatever the number of banners returned: page i shows
		// banner i, wrapping round bnlist, which parsebanner ensures holds at least one entry.
		for (int i = 0; i < 4; i++) {
			// Each page gets its own ImageView, because a view can have only one parent and the
			// adapter reuses these four by index.
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Example with two banners: pages 0 to 3 show banners 0, 1, 0, 1.
			imageLoader.displayImage(bnlist.get(i % bnlist.size()).getAdv_pic(), image, options);
			imageList.add(image);

			// 初始化引导点
			ImageView point = new ImageView(getActivity());
			// 初始化布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置边距
			params.rightMargin = 20;
			point.setLayoutParams(params);
			// 设置引导点背景区域
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, matching the pager's initial page 0 and
			// lastPosition 0.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			// 设置引导点的容器中
			pointGroup.addView(point);
		}
		// viewPager设置适配器
		viewPager.setAdapter(new MyPagerAdapter());

	}

	private void pagerlistener() {
		// viewPager监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Folds the virtual page onto a dot: with four images, position 6 gives dot 2.
				int newPosition = position % imageList.size();
				// Moves the enabled state from the last dot to the new one, then records the new
				// index for the next change.
				pointGroup.getChildAt(newPosition).setEnabled(true);
				pointGroup.getChildAt(lastPosition).setEnabled(false);
				lastPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private class MyPagerAdapter extends PagerAdapter {
		// 重写 getCount ,主要是来进行循环这一块
		@Override
		public int getCount() {
			// A huge count lets swiping and the timer go on practically without end;
			// instantiateItem folds positions onto the four images by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the shared ImageView for this slot and returns that same view, which
			// isViewFromObject compares by identity.
			container.addView(imageList.get(position % imageList.size()));
			return imageList.get(position % imageList.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view so the same ImageView can be added again when its slot comes back
			// into range.
			container.removeView((View) object);
		}
	}

	private void init() {
		//此处进行网络请求
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				JsonObjectRequest jsonObjRequest_guojia = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_national_pavilions_list", null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								
								// Rebuilds the pavilion lists and the horizontal list's adapter
								// from this response.
								parsejson(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
							}
						});
				JsonObjectRequest jsonObjRequest_newgoods = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_goods_list", null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								parsenewgoods(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
							}
						});
				// Built when the thread runs, so it uses the current values of pagesize and page.
				String pagesizes = "&page_size=" + pagesize;
				String pageno = "&page=" + page;
				JsonObjectRequest jsonObjRequest_tuijian = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_goods_list&order=recent_sales" + pagesizes
								+ pageno, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// Appends this page to tglist and rebuilds the grid adapter.
								parsetuijian(response.toString());
								// 无网络启动时未创建进度框
								if (customProgressDialog != null) {
									// Only the recommended request closes the dialog, on success
									// or on failure.
									customProgressDialog.stopProgressDialog();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				JsonObjectRequest jsonObjRequest_special = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_special_list", null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								parspeciallist(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						});
				// Add the request to the RequestQueue.
				jsonObjRequest_guojia.setTag("volleyget_guojiaguan");
				// The tags let onDestroy cancel by name; newgoods uses the same new-goods tag, so
				// one cancelAll covers both.
				jsonObjRequest_newgoods.setTag("jsonObjRequest_newgoods");
				jsonObjRequest_tuijian.setTag("jsonObjRequest_tuijian");
				jsonObjRequest_special.setTag("jsonObjRequest_special");
				// Every call queues all four requests, so each pull-up also fetches the pavilions,
				// new goods and specials again.
				BaseApplication.getHttpQueue().add(jsonObjRequest_guojia);
				BaseApplication.getHttpQueue().add(jsonObjRequest_newgoods);
				BaseApplication.getHttpQueue().add(jsonObjRequest_tuijian);
				BaseApplication.getHttpQueue().add(jsonObjRequest_special);

			};
		}.start();
	}

	private void initbanner() {
		// 加载轮播图
		JsonObjectRequest jsonObjRequest_banner = new JsonObjectRequest(
				Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_adv_list&ap_id=472", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						// Each response replaces bnlist and, when it is not empty, builds the four
						// pager pages and adds their dots.
						parsebanner(response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
		jsonObjRequest_banner.setTag("jsonObjRequest_banner");
		BaseApplication.getHttpQueue().add(jsonObjRequest_banner);

	}

	/**
	 * Loads three new goods; newGoodsPage is read when the thread runs, after onClick has
	 * incremented it.
	 */
	private void newgoods() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				// The fixed size of three matches the three entries parsenewgoods reads.
				String pagesizes = "&page_size=" + 3;
				String pageno = "&page=" + newGoodsPage;
				JsonObjectRequest jsonObjRequest_newgoods = new JsonObjectRequest(
						Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_goods_list" + pageno+pagesizes, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								parsenewgoods(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_newgoods.setTag("jsonObjRequest_newgoods");
				BaseApplication.getHttpQueue().add(jsonObjRequest_newgoods);
			}
		}.start();

	}

	private void parsebanner(String json) {
		// Replaced on each response, so initviewpager sees only this response's banners.
		bnlist = new ArrayList<BannerBean>();
		try {
			JSONObject jobject = new JSONObject(json);
			JSONArray array = jobject.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				BannerBean bean = new BannerBean();
				String adv_pic = array.getJSONObject(i).getString("adv_pic");
				Log.e("adv_pic", adv_pic);
				bean.setAdv_pic(adv_pic);
				bnlist.add(bean);
			}
			// With no banners the pager is left without pages.
			if (!bnlist.isEmpty()) {
				initviewpager();
			}
		} catch (JSONException e) {
			// A missing attach array or adv_pic key stops the parse; banners read before it stay
			// in bnlist, but the pager is not built.
			e.printStackTrace();

		}
	}

	private void parspeciallist(String json) {
		splist = new ArrayList<ShouYeSpecialBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				ShouYeSpecialBean bean = new ShouYeSpecialBean();
				JSONObject ob = array.getJSONObject(i);
				String special_name = ob.getString("special_name");
				String special_image = ob.getString("special_image");
				bean.setSpecial_image(special_image);
				bean.setSpecial_name(special_name);
				splist.add(bean);
			}
		} catch (JSONException e) {
			// A bad entry ends the loop, leaving splist with the entries read before it.
			e.printStackTrace();
		}
	}

	private void parsetuijian(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing attach array or key throws and skips the adapter rebuild; entries this
			// page already appended stay in tglist.
			JSONArray array = object.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				TuiJianGoodsBean tgbean = new TuiJianGoodsBean();
				JSONObject ob = array.getJSONObject(i);
				String goods_name = ob.getString("goods_name");
				String goods_image = ob.getString("goods_image");
				String goods_store_price = ob.getString("goods_store_price");
				String goods_id = ob.getString("goods_id");
				tgbean.setGoods_image(goods_image);
				tgbean.setGoods_name(goods_name);
				tgbean.setGoods_store_price(goods_store_price);
				tgbean.setGoods_id(goods_id);
				tglist.add(tgbean);
			}
			// A new adapter is built over the whole accumulated list on every page.
			tgadapter = new RecommendGoodsAdapter(tglist, getActivity());
			gridview.setAdapter(tgadapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes tglist, the list the current adapter wraps.
					String ids = tglist.get(position).getGoods_id();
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

	private void parsenewgoods(String json) {
		// A new list each time, so the refresh button replaces the three items instead of adding
		// to them. It replaces the field only once all three are read, with the adapter built on it.
		List<NewGoodsBean> nglist = new ArrayList<NewGoodsBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("attach");
			// Reads exactly three entries; with fewer, getJSONObject throws JSONException, the
			// catch runs, and the previous list and adapter stay shown.
			for (int i = 0; i < 3; i++) {
				NewGoodsBean bea = new NewGoodsBean();
				JSONObject ob = array.getJSONObject(i);
				String goods_name = ob.getString("goods_name");
				String goods_image = ob.getString("goods_image");
				String id = ob.getString("goods_id");
				bea.setGoods_image(goods_image);
				bea.setGoods_name(goods_name);
				bea.setGood_id(id);
				nglist.add(bea);
			}
			this.nglist = nglist;
			ngadapter = new NewGoodsAdapter(nglist, getActivity());
			gridview_new_goods.setAdapter(ngadapter);
			gridview_new_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					// The list this adapter was built on, so the position maps to the goods shown.
					intent.putExtra("id", nglist.get(position).getGood_id());
					startActivity(intent);

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parsejson(String json) {
		// cblist and cidlist are replaced on each response and grow in step, one entry per
		// pavilion.
		cblist = new ArrayList<CountryBean>();
		List<String> namelist = new ArrayList<String>();
		cidlist = new ArrayList<StringBuffer>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				CountryBean cbeans = new CountryBean();
				JSONObject ob = array.getJSONObject(i);
				String national_name = ob.getString("national_name");
				String national_ico = ob.getString("national_ico");
				JSONArray arr = ob.getJSONArray("country_list");
				StringBuffer sb = new StringBuffer();
				for (int w = 0; w < arr.length(); w++) {
					String s = arr.getString(w);
					// Example: country_list ["3","7"] builds "3,7," and the trailing comma is cut
					// below to give "3,7"; an empty country_list leaves nothing to cut.
					sb.append(s + ",");
				}
				cbeans.setNational_name(national_name);
				cbeans.setNational_ico(national_ico);
				cblist.add(cbeans);
				// 去掉末尾的逗号
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				cidlist.add(sb);
			}
			hadapter = new HorizontalScrollViewAdapter(cblist, getActivity());
			// Hands the adapter to the scroll view; the click listener then maps a tapped position
			// back to both lists.
			myhview.initDatas(hadapter);
			myhview.setOnItemClickListener(new MyHorizontalScrollView.OnhsItemClickListener() {
				@Override
				public void onClick(View view, int pos) {
					Intent intent = new Intent(getContext(),
							CountryGoodsActivity.class);
					// Passes the comma-joined ids as a single string extra, with the pavilion name
					// beside it.
					intent.putExtra("country_id", cidlist.get(pos).toString());
					intent.putExtra("name", cblist.get(pos).getNational_name());
					startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Banner timer: each message moves the pager on one page and, while isRunning is true, posts
	 * the next message 3 seconds later.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// 跳到下一页
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer from rescheduling after its next tick; cancelAll drops the queued or
		// running requests with each tag, so their listeners are not called.
		isRunning = false;
		BaseApplication.getHttpQueue().cancelAll("volleyget_guojiaguan");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_newgoods");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_tuijian");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_special");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_banner");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_update_newgoods:
			// newGoodsPage starts at 1, so the first press requests page 2.
			newGoodsPage++;
			newgoods();
			break;
		default:
			break;
		}

	}
	/**
	 * Closes the refresh view's indicators on the main thread: what 1 ends a footer load and what
	 * 2 ends a header refresh.
	 */
	final Handler myhander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				shouye_PullRefreshView.onFooterLoadFinish();
				break;
			case 2:
				shouye_PullRefreshView.onHeaderRefreshFinish();
				break;
			}
		}
	};



	@Override
	public void onFooterLoad(AbPullToRefreshView refreshView) {
		// Reloads every section with the next recommended page, and the spinner closes after a
		// fixed second whether or not the responses have arrived.
		page = ++pageCount;
		init();
		Message mes = new Message();
		mes.what = 1;
		myhander.sendMessageDelayed(mes, 1000);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView refreshView) {
		// Pull-down reloads nothing; it only closes the header spinner after 2 seconds.
		Message mes2 = new Message();
		mes2.what = 2;
		myhander.sendMessageDelayed(mes2, 2000);
	}

}
