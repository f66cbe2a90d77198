/*
 * Tests the pavilion screen, which lists the goods of a set of country ids under a title. The
 * first page holds ten goods, a pull-up adds four, and a further pull-up adds nothing. An empty
 * pavilion shows the "no goods" text. A failed load closes the spinner and shows the network-error
 * toast.
 */
package com.cyrerix.shijiedaojia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.CountryGoodsActivity;
import com.cyrerix.shijiedaojia.ui.GoodsDetailsActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CountryGoodsTest extends ShopTest {

	private static CountryGoodsActivity open(String countryIds, String name) {
		Intent intent = new Intent().putExtra("country_id", countryIds).putExtra("name", name);
		return Robolectric.buildActivity(CountryGoodsActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheCountriesGoodsPagesOnPullUpAndOpensOne() {
		// Five country ids are passed as one comma-separated extra.
		CountryGoodsActivity activity = open("45056,45057,45060,45059,45071", "五国馆");
		GridView grid = (GridView) activity.findViewById(R.id.gridview_country_goods);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(10, grid.getAdapter().getCount());
		View content = activity.findViewById(android.R.id.content);
		assertTrue(texts(content).startsWith("五国馆|"));
		assertEquals(View.GONE, activity.findViewById(R.id.no_goods).getVisibility());
		assertTrue(items(grid).startsWith("资生堂保湿面霜|￥329.00|肌美精面膜|￥59.00|"));

		ViewGroup pull = (ViewGroup) activity.findViewById(R.id.country_PullRefreshView);
		pullUp(pull);
		// The second page brings the total from ten to 14.
		waitUntil(() -> grid.getAdapter().getCount() == 14);
		assertTrue(items(grid).endsWith("|麦卢卡蜂蜜|￥199.00|新西兰羊奶粉|￥249.00|雪花秀面霜|￥899.00|兰芝口红|￥210.00|"));
		// past the last page: the goods stay, and "no goods" stays hidden
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A further pull gets no goods, yet the 14 stay and the empty view stays hidden, so an
		// empty later page does not count as an empty list.
		pullAndWait(pull, true, grid);
		assertEquals(14, grid.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.no_goods).getVisibility());

		// Position 11 is the twelfth entry, 新西兰羊奶粉, with id 112.
		grid.performItemClick(null, 11, 11);
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("112", goods.getStringExtra("id"));
	}

	@Test
	public void emptyCountryShowsNoGoods() {
		// Pavilion 45061 has no goods, and the adapter is still set, with zero items.
		CountryGoodsActivity activity = open("45061", "法国馆");
		View noGoods = activity.findViewById(R.id.no_goods);
		waitUntil(() -> noGoods.getVisibility() == View.VISIBLE);
		assertEquals("法国馆|暂无商品|", texts(activity.findViewById(android.R.id.content)));
		assertEquals(0, ((GridView) activity.findViewById(R.id.gridview_country_goods)).getAdapter().getCount());
	}

	@Test
	public void aFailedLoadClosesTheSpinnerAndSaysSo() {
		serverDown();
		CountryGoodsActivity activity = open("45056", "欧美馆");
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The spinner must close even though the load failed.
		waitUntil(() -> !spinner.isShowing());
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}
}
