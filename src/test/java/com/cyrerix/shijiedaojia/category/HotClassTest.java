/*
 * Covers the category tab of the main activity. After the tab button is tapped, the tab loads a
 * strip of top classes, a banner with dots and a hot-sales grid. The first test checks their
 * content, a pull-up that adds a page, and the intents started by a strip entry and a grid item.
 * It then checks that a refresh replaces the list with the first page. The second test destroys
 * and rebuilds the views of each tab fragment, then checks that both banners advance one page
 * after three seconds.
 */
package com.cyrerix.shijiedaojia.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;
import com.cyrerix.shijiedaojia.ui.TwoClassActivity;
import com.cyrerix.shijiedaojia.widget.HorizontalListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HotClassTest extends ShopTest {

	@Test
	public void categoryTabShowsClassesBannerAndHotSalesPagesAndOpensThem() {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		activity.findViewById(R.id.layout_fenlei).performClick();
		// The category views do not exist until the tab's fragment is shown, so the lookup is
		// repeated until the grid appears.
		waitUntil(() -> activity.findViewById(R.id.gridview_hot_class) != null);
		HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hlistview_top_class);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.hot_point_group);
		GridView grid = (GridView) activity.findViewById(R.id.gridview_hot_class);
		// All three loads must be done: three top classes, four banner dots and the hot grid's
		// adapter.
		waitUntil(() -> strip.getChildCount() == 3 && dots.getChildCount() == 4 && grid.getAdapter() != null);
		assertEquals("美妆个护|食品保健|母婴用品|", texts(strip));
		ViewPager banner = (ViewPager) activity.findViewById(R.id.hot_viewpager);
		// Moving to page 1 without animation keeps pages 0 to 2 attached, so each one's advert can
		// be read.
		banner.setCurrentItem(1, false);
		assertEquals("adv1,adv2,adv3", adverts(banner));

		// The first page holds ten items; the pull-up below adds four, for 14.
		assertEquals(10, grid.getAdapter().getCount());
		assertTrue(items(grid).startsWith("明治巧克力|￥25.50|爱他美奶粉|￥239.00|Swisse维生素|￥159.00|"));
		// Kept so the list after the refresh can be compared with it.
		String firstPage = items(grid);
		pullUp((ViewGroup) activity.findViewById(R.id.hot_PullRefreshView));
		waitUntil(() -> grid.getAdapter().getCount() > 10);
		assertEquals(14, grid.getAdapter().getCount());
		assertTrue(items(grid).endsWith("|资生堂保湿面霜|￥329.00|麦卢卡蜂蜜|￥199.00|白色恋人饼干|￥88.00|"
				+ "雅诗兰黛面霜|￥580.00|雪花秀面霜|￥899.00|"));

		// The second strip entry is 食品保健, and its id 710 and name go to the subclass screen.
		strip.getChildAt(1).performClick();
		Intent two = shadowOf(activity).getNextStartedActivity();
		assertEquals(TwoClassActivity.class.getName(), two.getComponent().getClassName());
		assertEquals("710", two.getStringExtra("id"));
		assertEquals("食品保健", two.getStringExtra("name"));
		// Position 13 is the last of the 14, 雪花秀面霜, with id 113.
		grid.performItemClick(null, 13, 13);
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("113", goods.getStringExtra("id"));

		// a refresh shows the first page afresh, with no repeats
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pullAndWait((ViewGroup) activity.findViewById(R.id.hot_PullRefreshView), false, grid);
		// Equal to the first page, not 14 items long, so the refresh replaced the list rather than
		// adding to it.
		assertEquals(firstPage, items(grid));
	}

	@Test
	public void bannersMadeAgainAdvanceOnePageATick() {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		activity.findViewById(R.id.layout_fenlei).performClick();
		FragmentManager tabs = activity.getSupportFragmentManager();
		// Runs the tab switch now, so that getFragments lists both tab fragments.
		tabs.executePendingTransactions();
		// the home and category tabs' views are destroyed and made again, the fragments kept
		for (Fragment tab : tabs.getFragments()) {
			// Each detach and attach is executed at once, so every view is destroyed before the
			// next fragment is handled.
			tabs.beginTransaction().detach(tab).commit();
			tabs.executePendingTransactions();
			tabs.beginTransaction().attach(tab).commit();
			tabs.executePendingTransactions();
		}
		ViewPager home = (ViewPager) activity.findViewById(R.id.viewpager);
		ViewPager hot = (ViewPager) activity.findViewById(R.id.hot_viewpager);
		waitUntil(() -> home.getAdapter() != null && hot.getAdapter() != null);
		// Three seconds of main-looper time must move each pager from page 0 to page 1, and no
		// further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, home.getCurrentItem());
		assertEquals(1, hot.getCurrentItem());
	}
}
