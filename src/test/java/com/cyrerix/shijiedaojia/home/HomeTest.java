/*
 * Tests the home tab of the main activity. The tab shows a timed banner with dots, a pavilion
 * gallery, a new-goods grid whose button moves through pages of three, and a recommended grid that
 * pages on pull-up. The tests check the intents each of these opens. Others cover failed loads of
 * the home and category tabs, a shop with no adverts, and answers that arrive after the activity
 * is destroyed. Tests read the tab's views only after home returns.
 */
package com.cyrerix.shijiedaojia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.CountryGoodsActivity;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class HomeTest extends ShopTest {

	private static View home(ShiJieDaoJiaActivity activity) {
		View root = activity.findViewById(R.id.shijiedaojia_framelayout);
		// The home tab counts as loaded only when it has four dots, five pavilions and both grid
		// adapters.
		waitUntil(() -> ((ViewGroup) root.findViewById(R.id.point_group)).getChildCount() == 4
				&& ((ViewGroup) root.findViewById(R.id.id_gallery)).getChildCount() == 5
				&& ((GridView) root.findViewById(R.id.gridview_new_goods)).getAdapter() != null
				&& ((GridView) root.findViewById(R.id.shouye_gridview)).getAdapter() != null);
		return root;
	}

	@Test
	public void homeShowsBannerPavilionsNewAndRecommendedGoodsAndOpensThem() {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		View root = home(activity);
		ViewGroup dots = (ViewGroup) root.findViewById(R.id.point_group);
		ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
		// The enabled dot marks the current page, which is page 0 at first.
		assertTrue(dots.getChildAt(0).isEnabled());
		// After three seconds the banner is on page 1, and the enabled dot has moved with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
		// pages 0 to 2 are attached, each with its own advert
		assertEquals("adv1,adv2,adv3", adverts(pager));

		assertEquals("日本馆|欧美馆|澳新馆|韩国馆|法国馆|", texts(root.findViewById(R.id.id_gallery)));
		GridView newGoods = (GridView) root.findViewById(R.id.gridview_new_goods);
		assertEquals("资生堂保湿面霜|肌美精面膜|白色恋人饼干|", items(newGoods));
		GridView recommended = (GridView) root.findViewById(R.id.shouye_gridview);
		assertEquals(10, recommended.getAdapter().getCount());
		assertTrue(items(recommended).startsWith("兰芝口红|￥210.00|雪花秀面霜|￥899.00|"));

		// Pulling up fetches the second page, taking the list from ten to 14.
		pullUp((ViewGroup) root.findViewById(R.id.shouye_PullRefreshView));
		waitUntil(() -> recommended.getAdapter().getCount() > 10);
		assertTrue(items(recommended).endsWith("|善存维生素|￥129.00|雅诗兰黛面霜|￥580.00|明治巧克力|￥25.50|"
				+ "白色恋人饼干|￥88.00|肌美精面膜|￥59.00|资生堂保湿面霜|￥329.00|"));
		assertEquals(14, recommended.getAdapter().getCount());

		ShadowActivity shadow = shadowOf(activity);
		// Position 13 is the last recommended good, 资生堂保湿面霜, with id 101.
		recommended.performItemClick(null, 13, 13);
		Intent goods = shadow.getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("101", goods.getStringExtra("id"));
		// Position 1 of the new goods is 肌美精面膜, with id 102.
		newGoods.performItemClick(null, 1, 1);
		assertEquals("102", shadow.getNextStartedActivity().getStringExtra("id"));
		((ViewGroup) root.findViewById(R.id.id_gallery)).getChildAt(1).performClick();
		Intent country = shadow.getNextStartedActivity();
		assertEquals(CountryGoodsActivity.class.getName(), country.getComponent().getClassName());
		// The second pavilion, 欧美馆, passes its country id and its name.
		assertEquals("45056", country.getStringExtra("country_id"));
		assertEquals("欧美馆", country.getStringExtra("name"));
	}

	@Test
	public void refreshButtonShowsTheNextThreeNewGoods() throws Exception {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		View root = home(activity);
		GridView newGoods = (GridView) root.findViewById(R.id.gridview_new_goods);
		// The first tap replaces the three new goods with the next three.
		root.findViewById(R.id.textview_update_newgoods).performClick();
		waitUntil(() -> items(newGoods).equals("明治巧克力|雅诗兰黛面霜|善存维生素|"));
		// pages 3 to 5; the last holds two goods, so page 4's three stay, and each opens itself
		for (int page = 3; page <= 5; page++) {
			root.findViewById(R.id.textview_update_newgoods).performClick();
			// the button's thread sends the request; then its answer is awaited
			for (int i = 0; i < 500 && !pending("jsonObjRequest_newgoods"); i++) {
				// At most 500 tries of 10 ms, about five seconds, for the request to appear before
				// waiting for its answer.
				Thread.sleep(10);
			}
			waitUntil(() -> !pending("jsonObjRequest_newgoods"));
		}
		// After the last page, the three goods shown are the ones from page 4.
		assertEquals("可瑞康奶粉|麦卢卡蜂蜜|新西兰羊奶粉|", items(newGoods));
		for (int i = 0; i < 3; i++) {
			newGoods.performItemClick(null, i, i);
			// Positions 0 to 2 open ids 110, 111 and 112 in that order.
			assertEquals(String.valueOf(110 + i), shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
		}
	}

	@Test
	public void failedLoadsOfHomeAndCategoryTabsCloseTheSpinnerAndSaySo() {
		serverDown();
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		Dialog home = ShadowDialog.getLatestDialog();
		// The home spinner closes, and the failure adds exactly one toast.
		waitUntil(() -> !home.isShowing() && ShadowToast.shownToastCount() == 1);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.layout_fenlei).performClick();
		// The category tab shows its own spinner, a different dialog, which also closes, and its
		// failure adds a second toast.
		waitUntil(() -> ShadowDialog.getLatestDialog() != home && !ShadowDialog.getLatestDialog().isShowing()
				&& ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void withNoAdvertsBothBannersStayEmpty() throws Exception {
		// a shop without adverts: the stand-in's list is emptied
		Field adverts = ShopServer.class.getDeclaredField("adverts");
		// The field is private, so it is opened by reflection; clearing it before the activity
		// starts means the banner requests answer with no adverts.
		adverts.setAccessible(true);
		((List<?>) adverts.get(server)).clear();
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		activity.findViewById(R.id.layout_fenlei).performClick();
		waitUntil(() -> activity.findViewById(R.id.gridview_hot_class) != null
				&& ((GridView) activity.findViewById(R.id.gridview_hot_class)).getAdapter() != null
				&& !pending("jsonObjRequest_banner"));
		// Three seconds would move any banner that had an adapter; neither has one, and the home
		// tab shows no dots.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (int pager : new int[] { R.id.viewpager, R.id.hot_viewpager }) {
			assertNull(((ViewPager) activity.findViewById(pager)).getAdapter());
		}
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.point_group)).getChildCount());
	}

	@Test
	public void leavingBeforeTheAnswersArriveDropsThem() throws Exception {
		ActivityController<ShiJieDaoJiaActivity> app = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup();
		pullUp((ViewGroup) home(app.get()).findViewById(R.id.shouye_PullRefreshView));
		// Switching to the category tab after the pull-up puts requests from both tabs in flight.
		app.get().findViewById(R.id.layout_fenlei).performClick();
		app.get().getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(500); // both tabs' requests are sent and answered; the answers wait for the main thread
		// The activity is destroyed before the main thread has handled the answers.
		app.pause().stop().destroy();
		// The test passes once all four request tags stop being pending after the activity is
		// gone, without the test failing.
		waitUntil(() -> !pending("volleyget_guojiaguan") && !pending("jsonObjRequest_tuijian")
				&& !pending("jsonObjRequest_banner") && !pending("jsonObjRequest_hotsale"));
	}
}
