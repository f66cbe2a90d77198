/*
 * Tests the goods details screen; open starts it with a goods id and waits until the name is
 * filled in. The tests check the fields shown, the description HTML in the WebView, and the image
 * pager and its dots. They also check adding to the cart and finding the line in the cart tab, and
 * buying now as a member with or without an address. Further tests cover logged-out taps leading
 * to login, a failed details load, and opening offline. swipe and frames replay a drag and then
 * draw frames, so the pager can finish its scroll before it is checked.
 */
package com.cyrerix.shijiedaojia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.bean.CartGoodsBean;
import com.cyrerix.shijiedaojia.ui.CreatOrder;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;
import com.cyrerix.shijiedaojia.ui.LoginActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailsTest extends ShopTest {

	private static GoodsDetailsActivity open(String id) {
		Intent intent = new Intent().putExtra("id", id);
		GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.goods_details_name);
		// A non-empty name shows that the details answer has been applied.
		waitUntil(() -> name.length() > 0);
		return activity;
	}

	@Test
	public void showsGoodsAndAddsItToTheCart() {
		loginAs("1");
		GoodsDetailsActivity activity = open("101");
		assertEquals("资生堂保湿面霜|￥329.00|日本药妆店|加入购物车|立即购买|",
				texts(activity.findViewById(android.R.id.content)).replaceFirst("^返回\\|商品详情\\|", ""));
		ImageView logo = (ImageView) activity.findViewById(R.id.goods_detils_seller);
		waitUntil(() -> logo.getDrawable() != null);
		// The description is the last data passed to loadDataWithBaseURL.
		String body = shadowOf((WebView) activity.findViewById(R.id.goods_detial_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.startsWith("<p>资生堂保湿面霜</p><img src="));

		// three images, three dots; swiping to the second image moves the lit dot
		ViewPager pager = (ViewPager) activity.findViewById(R.id.goods_viewpager);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.goods_detile_point_group);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		swipe(pager);
		assertEquals(1, pager.getCurrentItem());
		// Only the dot of the page now shown, the second one, is enabled.
		assertEquals("false true false", enabled(dots));

		activity.findViewById(R.id.textview_addtoshoppingcart).performClick();
		waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

		// the line shows in the cart tab
		ShiJieDaoJiaActivity main = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		main.findViewById(R.id.layout_cart).performClick();
		waitUntil(() -> main.findViewById(R.id.cart_group) != null
				&& texts(main.findViewById(R.id.cart_group)).contains("资生堂保湿面霜"));
		assertTrue(texts(main.findViewById(R.id.cart_group)).contains("日本药妆店"));
	}

	@Test
	public void buyNowOpensTheOrderOnlyForAMemberWithAnAddress() {
		loginAs("1");
		GoodsDetailsActivity member = open("102");
		// A one-element array lets the lambda hand the started intent back out.
		Intent[] started = new Intent[1];
		// until the member's address list has answered, "buy now" asks for an address
		waitUntil(() -> {
			// Each poll taps again; a tap that starts nothing just leaves the loop running.
			member.findViewById(R.id.textview_buy_now).performClick();
			return (started[0] = shadowOf(member).getNextStartedActivity()) != null;
		});
		Intent order = started[0];
		assertEquals(CreatOrder.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<CartGoodsBean> goods = (List<CartGoodsBean>) order.getSerializableExtra("goods");
		assertEquals(1, goods.size());
		CartGoodsBean line = goods.get(0);
		// Goods id, name, count 1, price and spec id 202 are joined with spaces into one string,
		// so a single assertion covers them all.
		assertEquals("102 肌美精面膜 1 59.00 202", line.getGoods_id() + " " + line.getGoods_name() + " "
				+ line.getGoods_num() + " " + line.getGoods_price() + " " + line.getSpec_id());

		// a member without an address is asked for one
		loginAs("2");
		GoodsDetailsActivity activity = open("102");
		activity.findViewById(R.id.textview_buy_now).performClick();
		assertEquals("请填写收货地址！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loggedOutBuyAndAddToCartOpenTheLogin() {
		GoodsDetailsActivity activity = open("103");
		// Goods 103 has one image, so the pager has one dot.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.goods_detile_point_group)).getChildCount());
		// With no member logged in, both buttons start the login screen.
		for (int button : new int[] {R.id.textview_buy_now, R.id.textview_addtoshoppingcart}) {
			activity.findViewById(button).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aFailedLoadClosesTheSpinnerSaysSoAndTakesNoOrder() {
		// Only the details request fails; other requests still answer.
		failing("get_goods_info");
		loginAs("1");
		GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("id", "101")).setup().get();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// the details fail, the member's address list answers
		waitUntil(() -> !spinner.isShowing() && !pending(null));
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		for (int button : new int[] {R.id.textview_buy_now, R.id.textview_addtoshoppingcart}) {
			// Each tap must add exactly one network-error toast and start no screen.
			int toasts = ShadowToast.shownToastCount();
			activity.findViewById(button).performClick();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void openedOfflineItShowsTheGoodsOnceTheNetworkIsBack() {
		GoodsDetailsActivity activity = openedOffline(GoodsDetailsActivity.class, new Intent().putExtra("id", "101"));
		TextView name = (TextView) activity.findViewById(R.id.goods_details_name);
		waitUntil(() -> name.length() > 0);
		assertEquals("资生堂保湿面霜", name.getText().toString());
	}

	/** A user's drag of 60% of the width to the left, as ViewPager's fake drag replays it. */
	static void swipe(ViewPager pager) {
		pager.beginFakeDrag();
		for (int i = 0; i < 6; i++) {
			// For example, a 1080-pixel-wide pager moves 108 pixels per step, 648 in all, left.
			pager.fakeDragBy(-pager.getWidth() / 10f);
		}
		pager.endFakeDrag();
		frames(pager);
	}

	/** Half a second of frames: the window is drawn, which moves the view's scroll animations on. */
	static void frames(View view) {
		View root = view.getRootView();
		// The bitmap matches the root's size; Bitmap.createBitmap throws if the width or height is
		// zero, so the window must already be laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			// Thirty rounds of 16 ms, about 480 ms, each advancing the looper and then drawing,
			// which moves the scroll on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	/**
	 * Joins the children's enabled flags with spaces; for three dots with the second lit, the
	 * result is "false true false".
	 */
	private static String enabled(ViewGroup group) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			sb.append(i > 0 ? " " : "").append(v.isEnabled());
		}
		return sb.toString();
	}
}
