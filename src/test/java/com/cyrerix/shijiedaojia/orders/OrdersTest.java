/*
 * Robolectric tests of AllOrderActivity and TrackActivity. Each of the five tabs lists only the
 * orders of its state, the track button opens an order's track newest first, a member with no
 * orders sees empty lists, and a failed load toasts only while the screen is alive. tab clicks a
 * tab, waits until the visible fragment's order list has an adapter, then idles the looper briefly
 * so rows get laid out. stores reads each row's store name and goods. post sends a raw form to the
 * test server's API to register a new member.
 */
package com.cyrerix.shijiedaojia.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.AllOrderActivity;
import com.cyrerix.shijiedaojia.ui.TrackActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every order's row is laid out. */
@Config(qualifiers = "h2000dp")
public class OrdersTest extends ShopTest {

	/**
	 * Tab click targets, their labels and underlines, indexed alike from 0, which lists all
	 * orders, to 4.
	 */
	private static final int[] TABS = { R.id.rela_all, R.id.rela_dpay, R.id.rela_dfahuo, R.id.rela_dshouhuo, R.id.rela_dgorder };
	private static final int[] TEXTS = { R.id.textview_all, R.id.textview_dpay, R.id.textview_dfahuo, R.id.textview_dshouhuo, R.id.textview_dgorder };
	private static final int[] LINES = { R.id.line_all, R.id.line_dfkuan, R.id.line_dfhuo, R.id.line_dshuo, R.id.line_dgorder };

	@Test
	public void eachTabListsTheOrdersOfItsStateAndIsHighlighted() {
		loginAs("1");
		AllOrderActivity a = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		String[] shown = new String[5];
		for (int tab = 0; tab < 5; tab++) {
			// All tabs are read in turn on one activity, and the highlight is checked after each
			// click.
			shown[tab] = stores(tab(a, tab));
			int red = a.getResources().getColor(R.color.icon_select), grey = a.getResources().getColor(R.color.grey);
			for (int j = 0; j < 5; j++) {
				assertEquals(j == tab ? red : grey, ((TextView) a.findViewById(TEXTS[j])).getCurrentTextColor());
				assertEquals(j == tab ? View.VISIBLE : View.GONE, a.findViewById(LINES[j]).getVisibility());
			}
		}
		String pay = "日本药妆店|资生堂保湿面霜|￥329.00|x1|明治巧克力|￥25.50|x3|", ship = "欧美直邮店|雅诗兰黛面霜|￥580.00|x1|",
				receive = "澳新优选店|Swisse维生素|￥159.00|x1|麦卢卡蜂蜜|￥199.00|x1|", review = "日本药妆店|肌美精面膜|￥59.00|x2|";
		// The all tab lists the four orders in the same order as tabs 1 to 4.
		assertEquals(pay + ship + receive + review, shown[0]);
		assertEquals(pay, shown[1]);
		assertEquals(ship, shown[2]);
		assertEquals(receive, shown[3]);
		assertEquals(review, shown[4]);
	}

	@Test
	public void trackButtonOpensTheOrdersTrackNewestFirst() {
		loginAs("1");
		AllOrderActivity a = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		// Tab 3 shows a single order, so child 0 is its row.
		ListView list = tab(a, 3);
		list.getChildAt(0).findViewById(R.id.check_wuliu).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1002", intent.getStringExtra("order"));

		// The same intent is handed to TrackActivity, so the order extra reaches it.
		TrackActivity t = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
		ListView lines = (ListView) t.findViewById(R.id.listview_wuliu);
		waitUntil(() -> lines.getAdapter() != null);
		// Lines must appear newest first by their timestamps.
		assertEquals("快件已清关，正在派送|2024-05-03 14:20:00|快件已到达悉尼转运中心|2024-05-02 08:30:00|卖家已发货|2024-05-01 10:00:00|",
				texts(laidOut(lines)));
	}

	@Test
	public void aMemberWithoutOrdersSeesEmptyLists() throws Exception {
		// A new mobile is signed up through the API: the test requests a code, reads it from the
		// server, logs in and uses the returned member id.
		post("op=send_message_code&mobile=13900000001&code_type=1");
		String code = server.sentCode("13900000001");
		// The member id comes from attach.member_id in the login reply.
		loginAs(new JSONObject(post("op=login_by_mobile&member_mobile=13900000001&code=" + code)).getJSONObject("attach").getString("member_id"));
		AllOrderActivity a = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		assertEquals(0, tab(a, 0).getAdapter().getCount());
		assertEquals(0, tab(a, 1).getAdapter().getCount());
		// The content frame shows no text at all, not even an empty notice.
		assertEquals("", texts(a.findViewById(R.id.frame_order_content)));
	}

	@Test
	public void aFailedOrderLoadIsReportedWhileTheScreenIsShown() throws Exception {
		loginAs("1");
		serverDown();
		ActivityController<AllOrderActivity> orders = Robolectric.buildActivity(AllOrderActivity.class).setup();
		waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// a failure that reaches the main thread after the user has left is dropped quietly
		orders.get().findViewById(TABS[1]).performClick();
		orders.get().getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(500);
		orders.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first failure toasted; the one handled after destroy showed nothing.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** Taps the tab, waits for its fragment's list to be filled, and lays it out. */
	private static ListView tab(AllOrderActivity a, int tab) {
		a.findViewById(TABS[tab]).performClick();
		ListView[] list = new ListView[1];
		waitUntil(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// Only the visible fragment belongs to the current tab, so hidden fragments from
				// earlier tabs are skipped. Nulls in the list are skipped too.
				if (f != null && f.isVisible()) {
					list[0] = (ListView) f.getView().findViewById(R.id.listview_order);
				}
			}
			return list[0] != null && list[0].getAdapter() != null;
		});
		return (ListView) laidOut(list[0]);
	}

	private static View laidOut(View view) {
		// Advances the main looper's clock by 100 ms so pending layout and posted work run. The
		// tall-screen qualifier gives every row room to be created.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return view;
	}

	/** Each shown order's store name, then its goods' texts. */
	private static String stores(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Only child views that exist are read, which is why the class asks for a tall screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(texts(list.getChildAt(i).findViewById(R.id.textview_order_storename)))
					.append(texts(list.getChildAt(i).findViewById(R.id.child_listview_order)));
		}
		return sb.toString();
	}

	private String post(String form) throws Exception {
		// Talks to the test server directly, bypassing the app, on the port the server reports.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/shop/index.php?act=api").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole reply as UTF-8; an HTTP error status makes getInputStream throw.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
