/*
 * Exercises the goods list screen under Robolectric. Each test starts the screen with a class id
 * and a title, waits for the grid's adapter, then drives the sort headers, the price-range popup,
 * pull gestures and item taps. It checks the grid contents, the "no goods" view, toasts and the
 * intents that get started. The helpers open, grid, names and priceRange are shared by the tests.
 * Grid items must be read only after grid returns, because the adapter can still be null right
 * after setup. Some tests take the server down or open the screen offline to check the failure
 * paths.
 */
package com.cyrerix.shijiedaojia.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;
import com.cyrerix.shijiedaojia.ui.GoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsListTest extends ShopTest {

	/**
	 * Builds the activity through create, start and resume, with the class id under "gc_id" and
	 * the title under "name".
	 */
	private static GoodsListActivity open(String gcId, String name) {
		Intent intent = new Intent().putExtra("gc_id", gcId).putExtra("name", name);
		return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
	}

	private static GridView grid(GoodsListActivity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview_goods_list);
		// The grid view exists after setup, but its adapter can be set later, so callers block
		// here before they read any items.
		waitUntil(() -> grid.getAdapter() != null);
		return grid;
	}

	/** The goods names the grid shows, in order. */
	private static String names(GridView grid) {
		// For this grid, items yields a price, a name and a store for each entry. The regex drops
		// each price and store and keeps the name with its bar; for example "￥45.00|妮维雅面霜|欧美直邮店|"
		// becomes "妮维雅面霜|".
		return items(grid).replaceAll("￥[^|]*\\|([^|]*\\|)[^|]*\\|", "$1");
	}

	@Test
	public void showsTheClassesGoodsWithStoreAndOpensOne() {
		GoodsListActivity activity = open("798", "面霜");
		GridView grid = grid(activity);
		assertEquals("面霜|", texts(activity.findViewById(R.id.textview_class_name)));
		assertEquals("￥329.00|资生堂保湿面霜|日本药妆店|￥580.00|雅诗兰黛面霜|欧美直邮店|"
				+ "￥45.00|妮维雅面霜|欧美直邮店|￥899.00|雪花秀面霜|韩国美妆店|", items(grid));
		// Goods were found, so the empty view stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.no_goods).getVisibility());
		ImageView logo = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.goods_list_store_logo);
		// The store logo loads separately from the text, so it is awaited on its own.
		waitUntil(() -> logo.getDrawable() != null);

		// Position 3 is the fourth entry, 雪花秀面霜, and its details intent must carry id "113".
		grid.performItemClick(null, 3, 0);
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("113", goods.getStringExtra("id"));
		// Opening the details also finishes the list screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondTapOnSaleOrPriceReversesTheSort() {
		GoodsListActivity activity = open("704", "美妆个护");
		GridView grid = grid(activity);
		View sale = activity.findViewById(R.id.rela_sale), price = activity.findViewById(R.id.rela_price);
		// The expected order after each tap. The two sale orders are the reverse of each other.
		// The first price order is ascending (妮维雅 at 45.00 first, 雪花秀 at 899.00 last) and the
		// second is descending.
		String[] sorted = { "雪花秀面霜|雅诗兰黛面霜|资生堂保湿面霜|妮维雅面霜|兰芝口红|肌美精面膜|",
				"肌美精面膜|兰芝口红|妮维雅面霜|资生堂保湿面霜|雅诗兰黛面霜|雪花秀面霜|",
				"妮维雅面霜|肌美精面膜|兰芝口红|资生堂保湿面霜|雅诗兰黛面霜|雪花秀面霜|",
				"雪花秀面霜|雅诗兰黛面霜|资生堂保湿面霜|兰芝口红|肌美精面膜|妮维雅面霜|" };
		for (int i = 0; i < 4; i++) {
			(i < 2 ? sale : price).performClick();
			// Copied into an effectively final local so the lambda can capture it.
			String expected = sorted[i];
			waitUntil(() -> names(grid).equals(expected));
		}
		// After the descending price tap, the price arrow must be the red down triangle, checked
		// through the resource the drawable was made from.
		assertEquals(R.drawable.red_triangle_down,
				shadowOf(((ImageView) activity.findViewById(R.id.down_price)).getDrawable()).getCreatedFromResId());
	}

	/** Opens the price-range popup, enters the range and confirms it. */
	private static void priceRange(GoodsListActivity activity, String min, String max) {
		activity.findViewById(R.id.goods_list_compare).performClick();
		// The popup has its own window, outside the activity's views, so it is fetched through the
		// application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		((EditText) content.findViewById(R.id.compare_price_edit_1)).setText(min);
		((EditText) content.findViewById(R.id.compare_price_edit_2)).setText(max);
		// Confirming must also dismiss the popup, as the next line checks.
		content.findViewById(R.id.btn_ok).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void priceRangeShowsOnlyTheGoodsInRange() {
		GoodsListActivity activity = open("704", "美妆个护");
		GridView grid = grid(activity);
		priceRange(activity, "50", "300");
		// Of class 704 only 肌美精面膜 at 59.00 and 兰芝口红 at 210.00 lie between 50 and 300; 45.00 and
		// 329.00 fall outside.
		waitUntil(() -> names(grid).equals("肌美精面膜|兰芝口红|"));
	}

	@Test
	public void noGoodsShowsOnlyWhileNoGoodsAreListed() {
		GoodsListActivity activity = open("798", "面霜");
		GridView grid = grid(activity);
		View noGoods = activity.findViewById(R.id.no_goods);
		// Pulling when all four goods of class 798 are already shown leaves four in the grid and
		// keeps the empty view hidden.
		pullAndWait((ViewGroup) activity.findViewById(R.id.goods_list_PullRefreshView), true, grid);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.GONE, noGoods.getVisibility());

		// The dearest 798 good costs 899.00, so a range of 1000 to 2000 empties the list and shows
		// the empty view.
		priceRange(activity, "1000", "2000");
		waitUntil(() -> noGoods.getVisibility() == View.VISIBLE);
		// After the sale tap, all four goods come back, so the range no longer filters them and
		// the empty view hides again.
		activity.findViewById(R.id.rela_sale).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 4);
		assertEquals(View.GONE, noGoods.getVisibility());
	}

	@Test
	public void pullUpAppendsTheNextPageAndAnEmptyAnswerShowsNoGoods() {
		// An empty class id lists goods of every class, and the first page holds seven.
		GoodsListActivity all = open("", "全部");
		GridView grid = grid(all);
		assertEquals(7, grid.getAdapter().getCount());
		pullUp((ViewGroup) all.findViewById(R.id.goods_list_PullRefreshView));
		waitUntil(() -> grid.getAdapter().getCount() > 7);
		// The next page adds exactly seven more, 14 in all, and ends with 兰芝口红.
		assertEquals(14, grid.getAdapter().getCount());
		assertTrue(names(grid).endsWith("|兰芝口红|"));

		// Class 999 has no goods, so only the empty view with its text shows.
		GoodsListActivity none = open("999", "无");
		View noGoods = none.findViewById(R.id.no_goods);
		waitUntil(() -> noGoods.getVisibility() == View.VISIBLE);
		assertEquals("暂无商品|", texts(noGoods));
	}

	@Test
	public void openedOfflineItListsSortsAndPagesOnceTheNetworkIsBack() throws Exception {
		serverDown();
		GoodsListActivity activity = openedOffline(GoodsListActivity.class,
				new Intent().putExtra("gc_id", "798").putExtra("name", "面霜"));
		// The no-network toast appears as soon as the screen opens offline.
		assertTrue(ShadowToast.showedToast("当前无网络连接！"));
		// the first page can't load
		waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.net_error)));
		serverBack();
		// With the server back, the price tap reloads the list, sorted in ascending price.
		activity.findViewById(R.id.rela_price).performClick();
		GridView grid = grid(activity);
		waitUntil(() -> names(grid).equals("妮维雅面霜|资生堂保湿面霜|雅诗兰黛面霜|雪花秀面霜|"));
		pullAndWait((ViewGroup) activity.findViewById(R.id.goods_list_PullRefreshView), true, grid);
		// The loading spinner must be closed again once the pull has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedRequestsCloseTheSpinnerAndSaySo() {
		serverDown();
		GoodsListActivity activity = open("798", "面霜");
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The failed first load closes its spinner and shows exactly one toast; the sale tap then
		// fails too, which makes two.
		waitUntil(() -> !spinner.isShowing() && ShadowToast.shownToastCount() == 1);
		activity.findViewById(R.id.rela_sale).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}
}
