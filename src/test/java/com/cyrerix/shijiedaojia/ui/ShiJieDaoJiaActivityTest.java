/*
 * A Robolectric test of the main activity's bottom bar. Each of the five tabs must colour its
 * label, swap in its selected icon and show exactly one fragment in the main frame, and two back
 * presses close the activity. The five arrays share indexes, so entry i of each belongs to one
 * tab; logged out, the cart tab's screen is LoginFragment.
 */
package com.cyrerix.shijiedaojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.fragment.HotClassFragment;
import com.cyrerix.shijiedaojia.fragment.LiveFragment;
import com.cyrerix.shijiedaojia.fragment.LoginFragment;
import com.cyrerix.shijiedaojia.fragment.MineFragment;
import com.cyrerix.shijiedaojia.fragment.ShouYeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShiJieDaoJiaActivityTest extends ShopTest {

	private static final int[] LAYOUTS = {R.id.layout_shouye, R.id.layout_fenlei, R.id.layout_live, R.id.layout_cart, R.id.layout_me};
	private static final int[] TEXTS = {R.id.home, R.id.fenlei, R.id.live, R.id.shoppingcart_text, R.id.mine_text};
	private static final int[] IMAGES = {R.id.image_shouye, R.id.image_fenlei, R.id.image_live, R.id.image_cart, R.id.image_me};
	private static final int[] SELECTED = {R.drawable.icon_mall_selected, R.drawable.icon_sort_selected,
			R.drawable.icon_discover_selected, R.drawable.icon_cart_selected, R.drawable.icon_me_selected};
	private static final Class<?>[] SCREENS = {ShouYeFragment.class, HotClassFragment.class, LiveFragment.class,
			LoginFragment.class, MineFragment.class};

	@Test
	public void eachTabShowsItsScreenHighlightedAndBackTwiceCloses() {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		assertSelected(activity, 0);
		// Visits every other tab and ends on home, so going back to the first tab is checked too.
		for (int tab : new int[] {1, 2, 3, 4, 0}) {
			activity.findViewById(LAYOUTS[tab]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertSelected(activity, tab);
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press leaves the activity open; only the second finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	private static void assertSelected(ShiJieDaoJiaActivity activity, int tab) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < LAYOUTS.length; i++) {
			int color = ((TextView) activity.findViewById(TEXTS[i])).getCurrentTextColor();
			assertEquals("tab " + i, i == tab ? activity.getResources().getColor(R.color.icon_select) : Color.parseColor("#82858b"), color);
			// getCreatedFromResId gives the drawable resource behind the icon, so the selected
			// icon is matched by resource id.
			int image = shadowOf(((ImageView) activity.findViewById(IMAGES[i])).getDrawable()).getCreatedFromResId();
			assertEquals("tab " + i, i == tab, image == SELECTED[i]);
		}
		int shown = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Only fragments in the main frame count; exactly one must be visible, and it must be
			// the tab's screen.
			if (f != null && f.getId() == R.id.shijiedaojia_framelayout && f.isVisible()) {
				shown++;
				assertEquals(SCREENS[tab], f.getClass());
			}
		}
		assertEquals(1, shown);
	}
}
