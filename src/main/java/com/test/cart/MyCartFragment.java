/*
 * Shows the signed-in member's shopping cart, grouped by store, with a checkbox per item and
 * per-store delete and checkout buttons. Creating or re-showing the fragment fires two Volley GETs
 * keyed by the stored member_id: one only checks whether the member has any delivery address, the
 * other fetches the cart. The cart response rebuilds the whole store list from scratch, giving
 * each store its own ListAdapter whose parallel checked-flag list drives both buttons. Checkout is
 * allowed only once the address check has found an entry, and it hands the selected items to
 * CreatOrder.
 */
package com.test.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.bean.CartGoodsBean;
import com.cyrerix.shijiedaojia.ui.CreatOrder;
import com.cyrerix.shijiedaojia.utils.HttpUtils;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;
import com.cyrerix.shijiedaojia.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的购物车
public class MyCartFragment extends Fragment {

	private List<CartGoodsBean> list;
	List<List<CartGoodsBean>> lists;
	List<String> namelist;
	View view;

	URLS url;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Read from the "member_id" preference in onCreateView; it is an empty string when nothing is
	 * stored, and both request URLs append it as is.
	 */
	String member_id;

	// 商品信息

	List<CartGoodsBean> listItemID = new ArrayList<CartGoodsBean>();

	LinearLayout cart_group;
	LinearLayout no_goods_cart;
	TextView member_name;
	TextView member_phone;
	TextView member_address;
	/**
	 * Set only by parseaddress when the address list is non-empty; checkout refuses to proceed
	 * until it is true.
	 */
	boolean isaddress = false;
	/**
	 * Tells the checkout handler whether to report a network error rather than ask the user to add
	 * an address.
	 */
	boolean addressfailed = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_new_cart, container, false);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		// The member id must be read before the two requests below, since both build their URLs
		// from it.
		member_id = getActivity().getSharedPreferences("member_id",
				getActivity().MODE_PRIVATE).getString("member_id", "");
		cart_group = (LinearLayout) view.findViewById(R.id.cart_group);
		no_goods_cart = (LinearLayout) view.findViewById(R.id.no_goods_cart);

		// 地址请求需要 member_id，须在读取之后发起
		initadress();
		init();

		return view;
	}

	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		// Requests are cancelled by the tags set on them, so these strings must match the setTag
		// calls.
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_addresslist");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_getorder");
	}

	// 每次切换到购物车都重新加载购物车和收货地址
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A hidden-to-shown switch refetches both address and cart, so edits made elsewhere show
		// up when the tab returns.
		if (!hidden) {
			initadress();
			init();
		}
	}

	private void initadress() {
		// The thread only enqueues the request; Volley performs the network work itself and
		// delivers both callbacks on the main thread.
		new Thread() {
			public void run() {
				super.run();
				JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(
						Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_address_list&member_id="
								+ member_id, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								addressfailed = false;
								parseaddress(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								addressfailed = true;
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
				BaseApplication.getHttpQueue().add(jsonObjRequest_addresslist);
			};
		}.start();

	}

	private void parseaddress(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray attach = jsonObject.getJSONArray("attach");
			// An empty or missing array leaves the flag untouched; a missing "attach" key throws
			// and is only logged.
			if (attach.length() > 0) {
				isaddress = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() {

		new Thread() {
			public void run() {
				super.run();
				JsonObjectRequest jsonObjRequest_getorder = new JsonObjectRequest(
						Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_cart_list&member_id="
								+ member_id, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								parsejson(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_getorder.setTag("jsonObjRequest_getorder");
				BaseApplication.getHttpQueue().add(jsonObjRequest_getorder);
			};
		}.start();

	}

	private void parsejson(String jsonString) {
		// Each response replaces the previous lists, and removeAllViews below drops the old store
		// blocks, so a reload never appends duplicates.
		lists = new ArrayList<List<CartGoodsBean>>();
		namelist = new ArrayList<String>();
		List<CartGoodsBean> storelist = new ArrayList<CartGoodsBean>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray attach = jsonObject.getJSONArray("attach");
			cart_group.removeAllViews();
			// Shows the empty-cart placeholder only when the server returns no stores.
			if (attach.length() < 1) {
				no_goods_cart.setVisibility(View.VISIBLE);
			} else {
				no_goods_cart.setVisibility(View.GONE);
			}
			for (int i = 0; i < attach.length(); i++) {
				JSONObject object = (JSONObject) attach.get(i);
				String store_name = object.getString("store_name");
				String store_logo = object.getString("store_logo");
				CartGoodsBean storebean = new CartGoodsBean();
				storebean.setStroe_logo(store_logo);
				storebean.setStroe_name(store_name);
				// Store beans are added in loop order, so storelist.get(i) below is the store of
				// the current iteration.
				storelist.add(storebean);
				// Final so the click handlers for this store keep a reference to this store's own
				// goods list.
				final List<CartGoodsBean> goods = new ArrayList<CartGoodsBean>();
				JSONArray goods_list = object.getJSONArray("goods_list");
				for (int a = 0; a < goods_list.length(); a++) {
					CartGoodsBean bean = new CartGoodsBean();
					JSONObject js = (JSONObject) goods_list.get(a);
					String goods_name = js.getString("goods_name");
					String goods_images = js.getString("goods_images");
					String goods_store_price = js.getString("goods_store_price");
					String goods_num = js.getString("goods_num");
					String spec_id = js.getString("spec_id");
					String goods_id = js.getString("goods_id");
					String cart_id = js.getString("cart_id");
					bean.setGoods_num(goods_num);
					bean.setGoods_name(goods_name);
					bean.setImg_url(goods_images);
					bean.setGoods_price(goods_store_price);
					bean.setSpec_id(spec_id);
					bean.setGoods_id(goods_id);
					bean.setCart_id(cart_id);
					goods.add(bean);
				}
				// Each store gets its own inflated block, list and adapter, so selections and
				// deletions stay within one store.
				final View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.listview_test, null);
				NoScrollListview cart_goods = (NoScrollListview) view
						.findViewById(R.id.cart_goods);
				final ListAdapter adapter = new ListAdapter(goods,
						getActivity());
				cart_goods.setAdapter(adapter);
				cart_group.addView(view);
				RoundImageView cart_store_logo = (RoundImageView) view
						.findViewById(R.id.cart_store_logo);
				TextView cart_store_name = (TextView) view
						.findViewById(R.id.cart_store_name);
				Button btn_to_pay = (Button) view.findViewById(R.id.btn_to_pay);
				final Button btn_delete_cart = (Button) view
						.findViewById(R.id.btn_delete_cart);
				cart_store_name.setText(storelist.get(i).getStroe_name());
				imageLoader.displayImage(storelist.get(i).getStroe_logo(),
						cart_store_logo, options);
				btn_delete_cart.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listItemID.clear();
						// With nothing checked the toast appears, the loop finds no items, and the
						// server loop below sends no requests.
						if (!adapter.mChecked.contains(true)) {
							Toast.makeText(getActivity(), "请先选择商品！",
									Toast.LENGTH_SHORT).show();
						}
						// For example, with goods [A, B, C] and flags [false, true, true], B and C
						// are collected and unchecked, leaving goods as [A].
						for (int i = 0; i < adapter.mChecked.size(); i++) {
							// 检测选择的是哪一项
							if (adapter.mChecked.get(i)) {
								listItemID.add(goods.get(i));
								adapter.mChecked.set(i, false);
							}
						}
						// Removal goes by the collected beans, not by index, so removing several
						// entries does not shift the later indices being read.
						goods.removeAll(listItemID);
						// 原ListView视图改变
						adapter.notifyDataSetChanged();
						if (goods.size() == 0) {
							// Hides the whole store block once its last item is deleted, instead
							// of leaving an empty header.
							view.setVisibility(View.GONE);
						}
						// 从服务器的购物车中删除
						final List<CartGoodsBean> deleted = new ArrayList<CartGoodsBean>(listItemID);
						new Thread() {
							public void run() {
								super.run();
								// One POST per deleted item, each carrying its cart_id; the local
								// list has already been updated whether or not these requests
								// succeed.
								for (CartGoodsBean bean : deleted) {
									HashMap<String, String> delete_param = new HashMap<String, String>();
									delete_param.put("cart_id", bean.getCart_id());
									HttpUtils.submitPostData("http://www.shop.example/shop/index.php?act=api&op=delete_cart",
											delete_param, "utf-8");
								}
							};
						}.start();
					}
				});
				btn_to_pay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Order of checks: a found address allows checkout, a failed address
						// request shows a network error, otherwise the user is asked to add an
						// address.
						if (isaddress) {
						listItemID.clear();
						for (int i = 0; i < adapter.mChecked.size(); i++) {
							// 检测选择的是哪一项
							if (adapter.mChecked.get(i)) {
								listItemID.add(goods.get(i));
							}
						}
						if (listItemID.size() != 0) {
							Intent intent1 = new Intent(getActivity(),
									CreatOrder.class);
							Bundle bundle = new Bundle();
							// The checked beans are sent to CreatOrder under the "goods" key as
							// one Serializable list.
							bundle.putSerializable("goods",
									(Serializable) listItemID);
							intent1.putExtras(bundle);
							startActivity(intent1);
						} else {
							Toast.makeText(getActivity(), "请先选择商品！",
									Toast.LENGTH_SHORT).show();
						}} else if (addressfailed) {
							Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "请先填写收货地址！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds one store's goods to rows and keeps a checked flag per row, which the store's delete
	 * and pay handlers read by index.
	 */
	class ListAdapter extends BaseAdapter {
		private List<CartGoodsBean> list;
		private Context context;
		DisplayImageOptions options;
		protected ImageLoader imageLoader;
		/**
		 * Holds one entry per row, in the same order as list, all false at construction.
		 */
		List<Boolean> mChecked;

		public ListAdapter(List<CartGoodsBean> ls, Context context) {
			list = ls;
			this.context = context;
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader = ImageLoader.getInstance();
			mChecked = new ArrayList<Boolean>();
			// Starts every row unchecked, so a fresh adapter after a reload has no selection.
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Captured so the click listener records into the row that this binding is for, even
			// after the view is recycled.
			final int p = position;
			ViewHoder hoder;
			// Row views are reused through the holder stored in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_final_cart, parent, false);
				hoder.cart_checkbox = (CheckBox) convertView
						.findViewById(R.id.cart_checkbox);
				hoder.cart_goods_img = (ImageView) convertView
						.findViewById(R.id.cart_goods_img);
				hoder.cart_goods_name = (TextView) convertView
						.findViewById(R.id.cart_goods_name);
				hoder.cart_goods_num = (TextView) convertView
						.findViewById(R.id.cart_goods_num);
				hoder.cart_goods_price = (TextView) convertView
						.findViewById(R.id.cart_goods_price);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}

			hoder.cart_goods_name.setText(list.get(position).getGoods_name());
			imageLoader.displayImage(list.get(position).getImg_url(),
					hoder.cart_goods_img, options);
			hoder.cart_goods_num.setText(list.get(position).getGoods_num());
			hoder.cart_goods_price.setText(list.get(position).getGoods_price());
			// A click writes the checkbox's new state into mChecked; setChecked below does not
			// trigger this click listener, so restoring state does not overwrite it.
			hoder.cart_checkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					mChecked.set(p, cb.isChecked());
				}
			});

			// Restores the stored state, since a recycled checkbox may still show the check of an
			// earlier row.
			hoder.cart_checkbox.setChecked(mChecked.get(position));
			return convertView;
		}

		/**
		 * Caches the row's child views so getView can rebind them without looking them up again.
		 */
		class ViewHoder {
			CheckBox cart_checkbox;
			ImageView cart_goods_img;
			TextView cart_goods_name;
			TextView cart_goods_num;
			TextView cart_goods_price;
		}

	}

}
