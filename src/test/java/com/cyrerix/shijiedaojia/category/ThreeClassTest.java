/*
 * Checks that the ThreeClass activity and ThreeClassFragment each inflate their layout, by
 * comparing the texts they show.
 */
package com.cyrerix.shijiedaojia.category;

import com.cyrerix.shijiedaojia.ShopTest;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.cyrerix.shijiedaojia.fragment.ThreeClassFragment;
import com.cyrerix.shijiedaojia.ui.ThreeClass;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThreeClassTest extends ShopTest {

	@Test
	public void activityAndFragmentShowTheirLayouts() {
		ThreeClass activity = Robolectric.buildActivity(ThreeClass.class).setup().get();
		assertEquals("综合|销量|价格|", texts(activity.findViewById(android.R.id.content)));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// A plain FragmentActivity hosts the fragment in its content frame, and the transaction is
		// executed at once so the views exist for the check.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ThreeClassFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals("三级分类|", texts(host.findViewById(android.R.id.content)));
	}
}
