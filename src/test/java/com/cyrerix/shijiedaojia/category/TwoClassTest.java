/*
 * Tests the subclass screen, which is started with a class id and a name. It lists second-level
 * classes and, for the selected one, its third-level classes. Tapping a third-level class opens
 * the goods list for that class. Other tests cover a class with no subclasses, failed requests
 * with their spinner and toast, and opening the screen offline.
 */
package com.cyrerix.shijiedaojia.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.GoodsListActivity;
import com.cyrerix.shijiedaojia.ui.TwoClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TwoClassTest extends ShopTest {

	@Test
	public void showsSubclassesLoadsEachOnesThirdLevelAndOpensItsGoods() {
		Intent intent = new Intent().putExtra("id", "704").putExtra("name", "美妆个护");
		TwoClassActivity activity = Robolectric.buildActivity(TwoClassActivity.class, intent).setup().get();
		ListView two = (ListView) activity.findViewById(R.id.listview_two_class);
		GridView three = (GridView) activity.findViewById(R.id.gridview_three_class);
		// The third-level grid gets its adapter only after loading; by default it shows the
		// children of the first subclass, 护肤.
		waitUntil(() -> three.getAdapter() != null);
		assertEquals("美妆个护|", texts(activity.findViewById(R.id.textview_class_title)));
		assertEquals("护肤|彩妆|", items(two));
		assertEquals("面霜|面膜|", items(three));

		// Choosing the second subclass, 彩妆, reloads the grid with its single child.
		two.performItemClick(null, 1, 1);
		waitUntil(() -> items(three).equals("口红|"));
		three.performItemClick(null, 0, 0);
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
		// The goods list receives the chosen class's id 800 under "gc_id".
		assertEquals("800", goods.getStringExtra("gc_id"));
		assertEquals("口红", goods.getStringExtra("name"));
	}

	/**
	 * Every test here uses the same name; only the class id differs.
	 */
	private static Intent classOf(String id) {
		return new Intent().putExtra("id", id).putExtra("name", "分类");
	}

	@Test
	public void aClassWithoutSubclassesShowsNoneAndClosesTheSpinner() {
		// Class 798 is 面霜, which has no subclasses, so the list stays empty and the spinner must
		// still close.
		TwoClassActivity activity = Robolectric.buildActivity(TwoClassActivity.class, classOf("798")).setup().get();
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil(() -> !spinner.isShowing());
		assertEquals(0, ((ListView) activity.findViewById(R.id.listview_two_class)).getCount());
	}

	@Test
	public void failedRequestsCloseTheSpinnerAndSaySo() {
		TwoClassActivity activity = Robolectric.buildActivity(TwoClassActivity.class, classOf("704")).setup().get();
		GridView three = (GridView) activity.findViewById(R.id.gridview_three_class);
		waitUntil(() -> three.getAdapter() != null);
		// The server goes down only after the first load has succeeded, so only the subclass tap
		// fails.
		serverDown();
		((ListView) activity.findViewById(R.id.listview_two_class)).performItemClick(null, 1, 1);
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

		// A second screen opened while the server is down fails on its first load: its spinner
		// closes and a second toast appears.
		Robolectric.buildActivity(TwoClassActivity.class, classOf("704")).setup();
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil(() -> !spinner.isShowing() && ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void openedOfflineItShowsTheClassesOnceTheNetworkIsBack() {
		TwoClassActivity activity = openedOffline(TwoClassActivity.class, classOf("704"));
		GridView three = (GridView) activity.findViewById(R.id.gridview_three_class);
		// Once the network is back, the offline-opened screen loads and shows the first subclass's
		// children.
		waitUntil(() -> three.getAdapter() != null);
		assertEquals("面霜|面膜|", items(three));
	}
}
