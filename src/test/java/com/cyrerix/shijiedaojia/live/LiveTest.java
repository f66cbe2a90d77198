/*
 * Robolectric tests of the live tab of ShiJieDaoJiaActivity and of LiveDetialActivity, run against
 * the server that ShopTest sets up. liveTab builds the main activity and opens the tab. page then
 * goes through LiveFragment's child fragment manager to find one country page's goods list once it
 * shows the expected row count, and pullView reaches that page's pull-refresh view. The tab and
 * line arrays follow the pager's item order, so assertHighlighted can compare index i with the
 * pager's current item. Toasts add up during a test, so each failure check counts from the total
 * taken just before the failing step.
 */
package com.cyrerix.shijiedaojia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.bean.ShoppingCartBean;
import com.cyrerix.shijiedaojia.fragment.LiveFiveFragment;
import com.cyrerix.shijiedaojia.fragment.LiveForFragment;
import com.cyrerix.shijiedaojia.fragment.LiveFragment;
import com.cyrerix.shijiedaojia.fragment.LiveOneFragment;
import com.cyrerix.shijiedaojia.fragment.LiveThreeFragment;
import com.cyrerix.shijiedaojia.fragment.LiveTwoFragment;
import com.cyrerix.shijiedaojia.ui.LiveDetialActivity;
import com.cyrerix.shijiedaojia.ui.LoginActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;
import com.cyrerix.shijiedaojia.ui.WriteOrderActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveTest extends ShopTest {

	/**
	 * Tab labels and their underline views, indexed like the pager: 0 is the first country page
	 * and 4 the last. assertHighlighted needs both arrays to have the same length and order.
	 */
	private static final int[] TABS = {R.id.us_text, R.id.rihan_text, R.id.ouxin_text, R.id.gangao_text, R.id.ouzhou_text};
	private static final int[] LINES = {R.id.line_us, R.id.line_rihan, R.id.line_ouxin, R.id.line_gangao, R.id.line_ouzhou};

	/**
	 * Builds and resumes the main activity, then clicks the live tab. It returns only once the
	 * pager exists and has an adapter, so callers can read pages and the current item straight
	 * away.
	 */
	private static ShiJieDaoJiaActivity liveTab() {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		activity.findViewById(R.id.layout_live).performClick();
		// The pager is looked up again on each check because it only exists once the tab's
		// fragment has built its view.
		waitUntil(() -> pager(activity) != null && pager(activity).getAdapter() != null);
		return activity;
	}

	private static ViewPager pager(ShiJieDaoJiaActivity activity) {
		return (ViewPager) activity.findViewById(R.id.liveviewpager);
	}

	/** The goods list of the page fragment of that class, once it shows count rows. */
	private static ListView page(ShiJieDaoJiaActivity activity, Class<? extends Fragment> type, int count) {
		// A one-slot array lets the lambda hand out the list it found, since a captured local must
		// be effectively final. Each scan keeps the last matching fragment that has a view. The
		// row-count test keeps the wait going while a page is still loading, e.g. LiveTwoFragment
		// is only accepted at 3 rows.
		ListView[] list = new ListView[1];
		waitUntil(() -> {
			List<Fragment> pages = live(activity).getChildFragmentManager().getFragments();
			// getFragments may give null before any child fragment is added; the empty list then
			// lets the wait continue instead of throwing.
			for (Fragment f : pages != null ? pages : List.<Fragment>of()) {
				if (type.isInstance(f) && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.listview_live_goods);
				}
			}
			return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() == count;
		});
		return list[0];
	}

	/**
	 * Returns the first LiveFragment in the activity's fragment manager, or null if the tab was
	 * never opened.
	 */
	private static LiveFragment live(ShiJieDaoJiaActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof LiveFragment) {
				return (LiveFragment) f;
			}
		}
		return null;
	}

	private static View pullView(ListView list) {
		// The list sits three parents below the page's root view, which also holds the
		// pull-refresh and no-live views. If the layout moves the list to another depth, this walk
		// fails.
		return ((View) list.getParent().getParent().getParent()).findViewById(R.id.live_PullRefreshView);
	}

	/** Waits for one more toast and checks that it names the network failure and no dialog is left up. */
	private static void assertNetError(int toasts) {
		// toasts is the count taken before the failing action, so exactly one new toast is
		// expected.
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// This needs the load to have shown a dialog; if none was ever shown, getLatestDialog
		// gives null and the check throws.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertHighlighted(ShiJieDaoJiaActivity activity, int tab) {
		// The selected colour is read from resources, so an unselected tab passes as long as its
		// text colour differs from it.
		int red = activity.getResources().getColor(R.color.icon_select);
		for (int i = 0; i < TABS.length; i++) {
			assertEquals("tab " + i, i == tab, ((TextView) activity.findViewById(TABS[i])).getCurrentTextColor() == red);
			assertEquals("line " + i, i == tab, activity.findViewById(LINES[i]).getVisibility() == View.VISIBLE);
		}
		// The highlighted index must also be the pager's current item, e.g. 2 after one swipe from
		// page 1.
		assertEquals(tab, pager(activity).getCurrentItem());
	}

	@Test
	public void countryTabsPageTheLiveGoodsAndOpenTheirDetails() {
		ShiJieDaoJiaActivity activity = liveTab();
		// The five country labels in tab order; the first one is selected when the tab opens.
		assertEquals("美国|日韩|澳新|港澳|欧洲|", texts(activity.findViewById(R.id.live_guojia)));
		assertHighlighted(activity, 0);
		ListView first = page(activity, LiveOneFragment.class, 2);
		assertEquals("欧美直邮店|雅诗兰黛面霜|￥580.00|欧美直邮店|爱他美奶粉|￥239.00|", texts(first));
		// four images, three shown
		assertEquals(3, ((GridView) first.getChildAt(0).findViewById(R.id.live_goods)).getAdapter().getCount());

		// A label click selects that country; the highlight is checked after
		// GoodsDetailsTest.frames has run on the pager.
		activity.findViewById(R.id.rihan_text).performClick();
		GoodsDetailsTest.frames(pager(activity));
		assertHighlighted(activity, 1);
		ListView second = page(activity, LiveTwoFragment.class, 3);
		assertEquals("日本药妆店|资生堂保湿面霜|￥329.00|日本药妆店|肌美精面膜|￥59.00|韩国美妆店|雪花秀面霜|￥899.00|",
				texts(second));
		// The second row of this page has a grid of two images.
		assertEquals(2, ((GridView) second.getChildAt(1).findViewById(R.id.live_goods)).getAdapter().getCount());

		// A swipe, not a click, reaches the third page, so paging by gesture must move the
		// highlight too.
		GoodsDetailsTest.swipe(pager(activity));
		assertHighlighted(activity, 2);
		ListView third = page(activity, LiveThreeFragment.class, 2);
		String aoxin = "澳新优选店|Swisse维生素|￥159.00|澳新优选店|麦卢卡蜂蜜|￥199.00|";
		assertEquals(aoxin, texts(third));
		// a refresh lists the first page afresh, each goods once
		View page = (View) third.getParent().getParent().getParent();
		// false here, against true in the pull-up test. The rows are compared again afterwards, so
		// a goods listed twice would show up.
		pullAndWait((ViewGroup) page.findViewById(R.id.live_PullRefreshView), false, third);
		assertEquals(aoxin, items(third));

		// The second page's list is still used after swiping away from it. Its row 1 holds goods
		// 102, whose id must arrive as the string extra id.
		second.performItemClick(second.getChildAt(1), 1, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveDetialActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("id"));
	}

	@Test
	public void pullingUpPastTheLastPageKeepsTheRowsAndNoLiveHidden() {
		ShiJieDaoJiaActivity activity = liveTab();
		ListView list = page(activity, LiveOneFragment.class, 2);
		View page = (View) list.getParent().getParent().getParent();
		// no_live starts hidden when the first page has goods.
		assertEquals(View.GONE, page.findViewById(R.id.no_live).getVisibility());
		ViewGroup pull = (ViewGroup) page.findViewById(R.id.live_PullRefreshView);
		// the second page of 45056 is empty: the two rows stay, once each, and "no live" stays hidden
		pullAndWait(pull, true, list);
		assertEquals(View.GONE, page.findViewById(R.id.no_live).getVisibility());
		assertEquals("欧美直邮店|雅诗兰黛面霜|￥580.00|欧美直邮店|爱他美奶粉|￥239.00|", items(list));
	}

	@Test
	public void liveDetailsShowTheGoodsAndBuyOpensTheOrderForm() {
		// Member 1 has an address, unlike member 2 in the next test, so buy can reach the order
		// form.
		loginAs("1");
		Intent intent = new Intent().putExtra("id", "105");
		LiveDetialActivity activity = Robolectric.buildActivity(LiveDetialActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview_live_detial);
		waitUntil(() -> grid.getAdapter() != null);
		// The content's texts start with the header's back and title, which are stripped so only
		// goods, store, price and the buy button are compared.
		assertEquals("欧美直邮店|雅诗兰黛面霜|￥580.00|立即购买|",
				texts(activity.findViewById(android.R.id.content)).replaceFirst("^返回\\|直播详情\\|", ""));
		// All four images of this goods show here, where its row in the live list showed three.
		assertEquals(4, grid.getAdapter().getCount());

		// until the member's address list has answered, "buy" asks for an address
		Intent[] started = new Intent[1];
		// Each try clicks again and keeps the first started intent, because earlier clicks start
		// no activity.
		waitUntil(() -> {
			activity.findViewById(R.id.textview_buy).performClick();
			return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
		});
		Intent order = started[0];
		assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
		ShoppingCartBean bean = (ShoppingCartBean) order.getSerializableExtra("order");
		// Goods id, name, quantity 1, price and spec id 205 are joined with spaces, so one
		// assertion covers every field of the bean.
		assertEquals("105 雅诗兰黛面霜 1 580.00 205", bean.getGoods_id() + " " + bean.getGoods_name() + " "
				+ bean.getGoods_num() + " " + bean.getPrice() + " " + bean.getSpec_id());
	}

	@Test
	public void buyOpensTheLoginWhenLoggedOutAndAsksAMemberWithoutAnAddressForOne() {
		Intent intent = new Intent().putExtra("id", "107");
		// A guest, with no loginAs call, so buy must open the login screen.
		LiveDetialActivity guest = Robolectric.buildActivity(LiveDetialActivity.class, intent).setup().get();
		waitUntil(() -> ((GridView) guest.findViewById(R.id.gridview_live_detial)).getAdapter() != null);
		guest.findViewById(R.id.textview_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		loginAs("2");
		// The same goods for member 2, who has no address: buy toasts and starts nothing.
		LiveDetialActivity member = Robolectric.buildActivity(LiveDetialActivity.class, intent).setup().get();
		waitUntil(() -> ((GridView) member.findViewById(R.id.gridview_live_detial)).getAdapter() != null);
		member.findViewById(R.id.textview_buy).performClick();
		assertEquals("请填写收货地址！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(member).getNextStartedActivity());
	}

	@Test
	public void liveDetailsThatFailToLoadSayWhy() {
		serverDown();
		// With the server down, creating the activity makes both of its loads fail; the toasts are
		// counted before the latest one is read.
		Robolectric.buildActivity(LiveDetialActivity.class, new Intent().putExtra("id", "105")).setup();
		// the goods and the address list each report the failure
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveGoodsWhoseDetailsFailedToLoadCanNotBeBought() {
		// Only the goods-info call fails, so the address list still loads.
		failing("get_goods_info");
		loginAs("1");
		LiveDetialActivity activity = Robolectric.buildActivity(LiveDetialActivity.class, new Intent().putExtra("id", "105")).setup().get();
		// the details fail, the member's address list answers
		waitUntil(() -> ShadowToast.shownToastCount() == 1 && !pending(null));
		activity.findViewById(R.id.textview_buy).performClick();
		// buy adds a second toast, the network message again, and opens no order form.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void eachPageRefreshesToItsFirstPageOnce() {
		ShiJieDaoJiaActivity activity = liveTab();
		// Only the three pages that show two rows are covered. The refreshed list must equal what
		// was shown before; the type's simple name labels any failure.
		for (Class<? extends Fragment> type : List.of(LiveOneFragment.class, LiveForFragment.class, LiveFiveFragment.class)) {
			ListView list = page(activity, type, 2);
			String shown = items(list);
			pullAndWait((ViewGroup) pullView(list), false, list);
			assertEquals(type.getSimpleName(), shown, items(list));
		}
	}

	@Test
	public void failedLoadsCloseTheDialogAndSayWhy() {
		ShiJieDaoJiaActivity activity = liveTab();
		List<Class<? extends Fragment>> types = List.of(LiveOneFragment.class, LiveTwoFragment.class,
				LiveThreeFragment.class, LiveForFragment.class, LiveFiveFragment.class);
		// Row counts of the pages in the order of types; page waits for exactly these.
		int[] rows = {2, 3, 2, 2, 2};
		ListView[] lists = new ListView[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Every page loads while the server is still up.
			lists[i] = page(activity, types.get(i), rows[i]);
		}
		// The server goes down only after the lists load, so only the pull up that follows meets
		// the failure.
		serverDown();
		// a pull up on each page fails
		for (ListView list : lists) {
			// The count is taken per page, so each pull up must add exactly one toast.
			int toasts = ShadowToast.shownToastCount();
			pullUp((ViewGroup) pullView(list));
			assertNetError(toasts);
		}

		// the tab itself, opened with the server down
		ShiJieDaoJiaActivity again = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		// Counted after setup, so the tab click's failed load gives the one new toast.
		int toasts = ShadowToast.shownToastCount();
		again.findViewById(R.id.layout_live).performClick();
		assertNetError(toasts);
	}

	@Test
	public void leavingTheAppBeforeThePavilionsAnswerIsSafe() throws Exception {
		// first with the answer, then with the failure, arriving after the app has closed
		for (boolean down : new boolean[] {false, true}) {
			ActivityController<ShiJieDaoJiaActivity> controller = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup();
			ShiJieDaoJiaActivity activity = controller.get();
			// Waiting for the home content lets the home screen's own requests finish before the
			// server is taken down.
			waitUntil(() -> texts(activity.findViewById(android.R.id.content)).contains("雅诗兰黛面霜"));
			if (down) {
				serverDown();
			}
			activity.findViewById(R.id.layout_live).performClick();
			// Commits the tab's fragment straight away, so its request goes out before the sleep.
			activity.getSupportFragmentManager().executePendingTransactions();
			// the answer comes in while the app closes; the main thread takes it after onDestroy
			Thread.sleep(1000);
			// destroy runs before idle, so the answer queued on the main looper during the sleep
			// is handled after onDestroy. The test passes if nothing throws.
			controller.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theTabBuiltAnewShowsTheCountryPagesAgain() {
		ShiJieDaoJiaActivity activity = liveTab();
		// The first pager is kept so the test can check that it gets replaced.
		ViewPager before = pager(activity);
		waitUntil(() -> texts(before).contains("雅诗兰黛面霜"));
		// the tab's view is destroyed and built again, as when the activity is recreated
		LiveFragment live = live(activity);
		// Detach and attach in one transaction destroy the fragment's view and build it again,
		// while the same fragment instance stays.
		activity.getSupportFragmentManager().beginTransaction().detach(live).attach(live).commit();
		// A new pager must show the first page's goods again, so the country pages have to be
		// rebuilt for the new view.
		waitUntil(() -> pager(activity) != before && texts(pager(activity)).contains("雅诗兰黛面霜"));
	}
}
