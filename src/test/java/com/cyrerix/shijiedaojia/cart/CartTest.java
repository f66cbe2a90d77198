package com.cyrerix.shijiedaojia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.bean.CartGoodsBean;
import com.cyrerix.shijiedaojia.bean.CartPayBean;
import com.cyrerix.shijiedaojia.bean.CreatOrderBean;
import com.cyrerix.shijiedaojia.bean.ShoppingCartBean;
import com.cyrerix.shijiedaojia.fragment.ShoppingCartFragment;
import com.cyrerix.shijiedaojia.ui.CartPayActivity;
import com.cyrerix.shijiedaojia.ui.CreatOrder;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;
import com.cyrerix.shijiedaojia.ui.WriteOrderActivity;
import com.cyrerix.shijiedaojia.utils.HttpUtils;
import com.cyrerix.shijiedaojia.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTest {

	/**
	 * keyValues holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at i +
	 * 1, and a repeated key keeps its last value. The request blocks the calling thread until the
	 * answer arrives.
	 */
	private static String post(String op, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return HttpUtils.submitPostData("http://www.store.example/shop/index.php?act=api&op=" + op, params, "utf-8");
	}

	/** Registers a member without an address through the login API and returns its id. */
	private String newMember() throws Exception {
		post("send_message_code", "mobile", "13900000001", "code_type", "1");
		String answer = post("login_by_mobile", "member_mobile", "13900000001", "code", server.sentCode("13900000001"));
		return new JSONObject(answer).getJSONObject("attach").getString("member_id");
	}

	/** The cart tab of the launcher, its blocks loaded. */
	private static ViewGroup cartTab(Activity activity, int blocks) {
		activity.findViewById(R.id.layout_cart).performClick();
		// The wait needs exactly `blocks` children, so a count of 0 waits for an empty cart tab.
		waitUntil(() -> activity.findViewById(R.id.cart_group) != null
				&& ((ViewGroup) activity.findViewById(R.id.cart_group)).getChildCount() == blocks);
		return (ViewGroup) activity.findViewById(R.id.cart_group);
	}

	private static ListView list(View root, int id) {
		ListView list = (ListView) root.findViewById(id);
		// The adapter is set only when the load answer arrives.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int i) {
		// With a null convertView each call inflates a new row, so the row that is clicked is not
		// the one on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** Clicks until the screen's address answer has arrived and the click starts an activity. */
	private static Intent clickUntilStarted(Activity activity, View button) {
		// Each looper pass clicks again. peekNextStartedActivity leaves the intent in place, so
		// getNextStartedActivity below can still return it.
		waitUntil(() -> {
			button.performClick();
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void clickUntilToast(View button, String toast) {
		// The click repeats until the latest toast equals the expected text.
		waitUntil(() -> {
			button.performClick();
			return toast.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myCartShowsStoreBlocksDeletesCheckedAndPays() {
		loginAs("1");
		// Two adds of spec 205 with one piece each are expected to show as one line of quantity 2.
		// Spec 208 shares its store, and spec 210 belongs to another store, giving two blocks.
		post("add_cart", "member_id", "1", "spec_id", "205", "goods_num", "1");
		post("add_cart", "member_id", "1", "spec_id", "205", "goods_num", "1");
		post("add_cart", "member_id", "1", "spec_id", "208", "goods_num", "1");
		post("add_cart", "member_id", "1", "spec_id", "210", "goods_num", "1");
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		// one block a store, holding every line of that store
		ViewGroup group = cartTab(activity, 2);
		View first = group.getChildAt(0), second = group.getChildAt(1);
		assertTrue(texts(first), texts(first).startsWith("欧美直邮店|雅诗兰黛面霜|2|580.00|妮维雅面霜|1|45.00|"));
		assertTrue(texts(second), texts(second).startsWith("澳新优选店|可瑞康奶粉|1|219.00|"));
		View logo = first.findViewById(R.id.cart_store_logo);
		// Layout and the image load are asynchronous, so drawing waits until the logo has a width
		// and a drawable.
		waitUntil(() -> logo.getWidth() > 0 && ((RoundImageView) logo).getDrawable() != null);
		Bitmap drawn = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
		logo.draw(new Canvas(drawn));
		// Corner alpha 0 and centre alpha 255 show the logo drawn with its corners cut away.
		assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
		assertEquals(255, Color.alpha(drawn.getPixel(logo.getWidth() / 2, logo.getHeight() / 2)));

		ListView goods = list(first, R.id.cart_goods);
		// Only row 1, 妮维雅面霜, is checked, so the order gets that single line with spec 208.
		row(goods, 1).findViewById(R.id.cart_checkbox).performClick();
		Intent pay = clickUntilStarted(activity, first.findViewById(R.id.btn_to_pay));
		assertEquals(CreatOrder.class.getName(), pay.getComponent().getClassName());
		List<CartGoodsBean> sent = (List<CartGoodsBean>) pay.getSerializableExtra("goods");
		assertEquals(1, sent.size());
		assertEquals("妮维雅面霜", sent.get(0).getGoods_name());
		assertEquals("1", sent.get(0).getGoods_num());
		assertEquals("208", sent.get(0).getSpec_id());

		goods = list(second, R.id.cart_goods);
		// Deleting the block's only checked line is checked at once: the adapter is empty and the
		// block is GONE.
		row(goods, 0).findViewById(R.id.cart_checkbox).performClick();
		second.findViewById(R.id.btn_delete_cart).performClick();
		assertEquals(0, goods.getAdapter().getCount());
		assertEquals(View.GONE, second.getVisibility());
		// the shop's cart loses the line too
		waitUntil(() -> !post("get_cart_list", "member_id", "1").contains("可瑞康奶粉"));
	}

	@Test
	public void myCartAnswerAfterTheLauncherIsGoneIsDropped() {
		loginAs("1");
		post("add_cart", "member_id", "1", "spec_id", "201", "goods_num", "1");
		ActivityController<ShiJieDaoJiaActivity> launcher = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup();
		// Waits until no request is queued, so the launcher's own startup loads are done.
		waitUntil(() -> !pending(null));
		// the stand-in answers nothing while held, so the cart's answer comes after the launcher is gone
		synchronized (server) {
			launcher.get().findViewById(R.id.layout_cart).performClick();
			// The cart request must be queued before destroy, so that its answer truly comes after
			// the launcher is gone.
			waitUntil(() -> pending("jsonObjRequest_getorder"));
			launcher.pause().stop().destroy();
		}
		// Ends once the tagged request has left the queue. An exception thrown while the looper
		// handles the late answer would fail the test here.
		waitUntil(() -> !pending("jsonObjRequest_getorder"));
	}

	private static String orders(String state) {
		return post("get_order_list", "buyer_id", "1", "state_type", state);
	}

	/** Waits for the address, then submits and waits for the server's answer. */
	private static void submit(Activity activity, String member, int button) {
		// The member's name and phone on screen show that the address answer has arrived.
		waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(member));
		activity.findViewById(button).performClick();
		// Waits for the server's success toast, 下单成功.
		waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void creatOrderShowsAddressGoodsTotalAndPlacesAnUnpaidOrder() throws Exception {
		loginAs("1");
		ArrayList<CartGoodsBean> goods = new ArrayList<CartGoodsBean>();
		// Each entry holds goods id, name, quantity and price.
		for (String[] g : new String[][] {{"103", "白色恋人饼干", "1", "88.00"}, {"114", "兰芝口红", "2", "210.00"}}) {
			CartGoodsBean bean = new CartGoodsBean();
			bean.setGoods_id(g[0]);
			bean.setGoods_name(g[1]);
			bean.setGoods_num(g[2]);
			bean.setGoods_price(g[3]);
			bean.setImg_url("http://www.store.example/shop/data/upload/g" + g[0] + "a.png");
			goods.add(bean);
		}
		CreatOrder activity = Robolectric.buildActivity(CreatOrder.class, new Intent().putExtra("goods", goods))
				.setup().get();
		ListView list = list(activity.getWindow().getDecorView(), R.id.listview);
		// Rows show the quantity after 'x' and the price after '¥'.
		assertEquals("白色恋人饼干|x1|¥88.00|", texts(row(list, 0)));
		assertEquals("兰芝口红|x2|¥210.00|", texts(row(list, 1)));
		submit(activity, "张三|13800138000|", R.id.btn_pay);
		String shown = texts(activity.getWindow().getDecorView());
		// The total is 1 × 88.00 + 2 × 210.00 = 508.00.
		assertTrue(shown, shown.contains("科技园路1号|") && shown.contains("合计：¥508.00|"));

		String unpaid = orders("order_pay");
		// The new lines are expected ahead of the unpaid order that holds 资生堂保湿面霜.
		assertTrue(unpaid, unpaid.indexOf("兰芝口红") >= 0 && unpaid.indexOf("白色恋人饼干") >= 0
				&& unpaid.indexOf("兰芝口红") < unpaid.indexOf("资生堂保湿面霜"));
	}

	@Test
	public void writeOrderPlacesTheOneGoods() {
		loginAs("1");
		ShoppingCartBean order = new ShoppingCartBean();
		order.setGoods_id("106");
		order.setGoods_name("善存维生素");
		order.setGoods_num("3");
		order.setPrice("129.00");
		WriteOrderActivity activity = Robolectric.buildActivity(WriteOrderActivity.class,
				new Intent().putExtra("order", order)).setup().get();
		submit(activity, "张三|13800138000|", R.id.btn_worder_pay);
		String shown = texts(activity.getWindow().getDecorView());
		// The total is 3 × 129.00 = 387.00.
		assertTrue(shown, shown.contains("善存维生素|x3|¥129.00|") && shown.contains("合计：¥387.00|"));
		assertTrue(orders("order_pay").contains("善存维生素"));
	}

	/**
	 * Sets only the group id and name, the fields CartPayActivity's check reads.
	 */
	private static CreatOrderBean line(String group, String name) {
		CreatOrderBean bean = new CreatOrderBean();
		bean.setGroup_id(group);
		bean.setGoods_name(name);
		return bean;
	}

	@Test
	public void cartPayShowsOneRowPerStoreAndConfirmsItsLines() {
		loginAs("1");
		ArrayList<CartPayBean> stores = new ArrayList<CartPayBean>();
		for (String[] s : new String[][] {{"日本药妆店", "2", "417.00"}, {"韩国美妆店", "1", "210.00"}}) {
			CartPayBean bean = new CartPayBean();
			bean.setStore_name(s[0]);
			bean.setGoods_num(s[1]);
			bean.setGoods_price(s[2]);
			stores.add(bean);
		}
		ArrayList<CreatOrderBean> lines = new ArrayList<CreatOrderBean>();
		// Groups 610 and 613 alternate. The confirm on row 0 is expected to send 610's two lines
		// and row 1 613's, each in input order.
		lines.add(line("610", "资生堂保湿面霜"));
		lines.add(line("613", "兰芝口红"));
		lines.add(line("610", "白色恋人饼干"));
		lines.add(line("613", "雪花秀面霜"));
		CartPayActivity activity = Robolectric.buildActivity(CartPayActivity.class,
				new Intent().putExtra("goods", stores).putExtra("goods_list", lines)).setup().get();
		ListView list = list(activity.getWindow().getDecorView(), R.id.group_list);
		assertEquals(2, list.getAdapter().getCount());
		// Rows show store, count and price, with the confirm button's text last.
		assertEquals("韩国美妆店|1|210.00|确认|", texts(row(list, 1)));

		row(list, 0).findViewById(R.id.btn_affirm).performClick();
		Intent confirm = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreatOrder.class.getName(), confirm.getComponent().getClassName());
		List<CreatOrderBean> sent = (List<CreatOrderBean>) confirm.getSerializableExtra("lists");
		assertEquals(2, sent.size());
		assertEquals("白色恋人饼干", sent.get(1).getGoods_name());
		row(list, 1).findViewById(R.id.btn_affirm).performClick();
		sent = (List<CreatOrderBean>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("lists");
		assertEquals(2, sent.size());
		assertEquals("雪花秀面霜", sent.get(1).getGoods_name());
	}

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions attaches the fragment now, so its views exist when host
		// returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	@Test
	public void shoppingCartListsDeletesAndOrdersALine() throws Exception {
		loginAs("1");
		post("add_cart", "member_id", "1", "spec_id", "201", "goods_num", "1");
		post("add_cart", "member_id", "1", "spec_id", "204", "goods_num", "2");
		FragmentActivity activity = host(new ShoppingCartFragment());
		ListView list = list(activity.getWindow().getDecorView(), R.id.listview_shoppingcart);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is spec 201: store, name, quantity, price and the two button texts.
		assertEquals("日本药妆店|资生堂保湿面霜|1|329.00|删除|结算|", texts(row(list, 0)));

		// Retries the click until the fragment's address answer lets it start WriteOrderActivity
		// with the line's bean.
		Intent order = clickUntilStarted(activity, row(list, 0).findViewById(R.id.btn_creat_order));
		assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("201", ((ShoppingCartBean) order.getSerializableExtra("order")).getSpec_id());

		// Deletes the spec 204 line, leaving only spec 201 in both the adapter and the API's cart.
		row(list, 1).findViewById(R.id.btn_delete_shoppingcart).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("资生堂保湿面霜", new JSONObject(post("get_cart_list", "member_id", "1")).getJSONArray("attach")
				.getJSONObject(0).getJSONArray("goods_list").getJSONObject(0).getString("goods_name"));
	}

	@Test
	public void shoppingCartMadeOfflineShowsTheLaterAnswerAndReportsAFailedLoad() {
		loginAs("1");
		post("add_cart", "member_id", "1", "spec_id", "201", "goods_num", "1");
		// Building with no network gives the no-network toast. The list is still filled once the
		// network is restored.
		FragmentActivity offline = offline(() -> host(new ShoppingCartFragment()));
		assertEquals("当前无网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(offline.getWindow().getDecorView(), R.id.listview_shoppingcart).getAdapter().getCount());

		serverDown();
		host(new ShoppingCartFragment());
		// The loading dialog closes once the request to the stopped server fails.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payingNeedsCheckedGoodsAndAnAddress() throws Exception {
		loginAs("1");
		post("add_cart", "member_id", "1", "spec_id", "201", "goods_num", "1");
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		View block = cartTab(activity, 1).getChildAt(0);
		// With nothing checked, pay shows the choose-goods toast.
		clickUntilToast(block.findViewById(R.id.btn_to_pay), "请先选择商品！");
		// Clearing the toast makes the next assertion prove that the delete click shows the toast
		// too.
		ShadowToast.reset();
		block.findViewById(R.id.btn_delete_cart).performClick();
		assertEquals("请先选择商品！", ShadowToast.getTextOfLatestToast());
		// The delete removes nothing.
		assertEquals(1, list(block, R.id.cart_goods).getAdapter().getCount());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a new member: the cart tab lists the cart and sees the address as they are each time it is shown
		String member = newMember();
		loginAs(member);
		ShiJieDaoJiaActivity shown = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		ViewGroup group = cartTab(shown, 0);
		// A new member with an empty cart shows no blocks and the empty-cart view.
		waitUntil(() -> shown.findViewById(R.id.no_goods_cart).getVisibility() == View.VISIBLE);
		shown.findViewById(R.id.layout_shouye).performClick();
		// The line is added while the home tab is shown, so returning to the cart tab must fetch
		// again to show one block.
		post("add_cart", "member_id", member, "spec_id", "201", "goods_num", "1");
		View added = cartTab(shown, 1).getChildAt(0);
		assertEquals(View.GONE, shown.findViewById(R.id.no_goods_cart).getVisibility());
		row(list(added, R.id.cart_goods), 0).findViewById(R.id.cart_checkbox).performClick();
		added.findViewById(R.id.btn_to_pay).performClick();
		// A member with no address gets the fill-address toast, and no activity starts.
		assertEquals("请先填写收货地址！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shown).getNextStartedActivity());

		FragmentActivity host = host(new ShoppingCartFragment());
		ListView list = list(host.getWindow().getDecorView(), R.id.listview_shoppingcart);
		row(list, 0).findViewById(R.id.btn_creat_order).performClick();
		// The fragment's version of the toast lacks the word 先.
		assertEquals("请填写收货地址！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());

		// The address goes in through the API, so only a reload of the cart tab can see it.
		post("add_user_address", "member_id", member, "true_name", "李四", "mob_phone", "13900000001",
				"province_name", "广东省", "city_name", "深圳市", "area_name", "南山区", "address", "海天路2号");
		shown.findViewById(R.id.layout_shouye).performClick();
		shown.findViewById(R.id.layout_cart).performClick();
		// The block must be a new view, unlike `added`, which shows that the tab rebuilt after the
		// address answer.
		waitUntil(() -> group.getChildCount() == 1 && group.getChildAt(0) != added);
		View reloaded = group.getChildAt(0);
		row(list(reloaded, R.id.cart_goods), 0).findViewById(R.id.cart_checkbox).performClick();
		// With an address now known, the pay click starts CreatOrder.
		Intent pay = clickUntilStarted(shown, reloaded.findViewById(R.id.btn_to_pay));
		assertEquals(CreatOrder.class.getName(), pay.getComponent().getClassName());
	}
}
