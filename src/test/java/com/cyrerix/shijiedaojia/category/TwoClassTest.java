package com.cyrerix.shijiedaojia.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.GoodsListActivity;
import com.cyrerix.shijiedaojia.ui.TwoClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TwoClassTest extends ShopTest {

	@Test
	public void showsSubclassesLoadsEachOnesThirdLevelAndOpensItsGoods() {
		Intent intent = new Intent().putExtra("id", "704").putExtra("name", "美妆个护");
		TwoClassActivity activity = Robolectric.buildActivity(TwoClassActivity.class, intent).setup().get();
		ListView two = (ListView) activity.findViewById(R.id.listview_two_class);
		GridView three = (GridView) activity.findViewById(R.id.gridview_three_class);
		waitUntil(() -> three.getAdapter() != null);
		assertEquals("美妆个护|", texts(activity.findViewById(R.id.textview_class_title)));
		assertEquals("护肤|彩妆|", items(two));
		assertEquals("面霜|面膜|", items(three));

		two.performItemClick(null, 1, 1);
		waitUntil(() -> items(three).equals("口红|"));
		three.performItemClick(null, 0, 0);
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("800", goods.getStringExtra("gc_id"));
		assertEquals("口红", goods.getStringExtra("name"));
	}
}
