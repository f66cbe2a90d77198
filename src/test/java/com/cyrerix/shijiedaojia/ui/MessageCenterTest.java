/*
 * A Robolectric test of MessageCenter's four tabs. Clicking each one, in a mixed order, must turn
 * only that tab yellow and leave the others grey. Only its fragment may be visible, and it must
 * show the empty-message text. tabs and screens share indexes.
 */
package com.cyrerix.shijiedaojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.fragment.KeFuMessageFragment;
import com.cyrerix.shijiedaojia.fragment.PingLunMessageFragment;
import com.cyrerix.shijiedaojia.fragment.SystemMessageFragment;
import com.cyrerix.shijiedaojia.fragment.ZiCunMessageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageCenterTest extends ShopTest {

	@Test
	public void tabsSwitchTheirFragmentAndHighlight() {
		MessageCenter activity = Robolectric.buildActivity(MessageCenter.class).setup().get();
		int[] tabs = {R.id.textview_pinglun, R.id.textview_zixun, R.id.textview_kefu, R.id.textview_system_message};
		Class<?>[] screens = {PingLunMessageFragment.class, ZiCunMessageFragment.class, KeFuMessageFragment.class,
				SystemMessageFragment.class};
		// The order 2, 1, 3, 0 starts away from the first tab and ends on it, so switching back is
		// covered.
		for (int tab : new int[] {2, 1, 3, 0}) {
			activity.findViewById(tabs[tab]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < tabs.length; i++) {
				assertEquals(i == tab ? Color.YELLOW : Color.parseColor("#82858b"),
						((TextView) activity.findViewById(tabs[i])).getCurrentTextColor());
			}
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				// Every visible fragment must belong to the clicked tab; hidden ones from earlier
				// clicks are skipped.
				if (f.isVisible()) {
					assertEquals(screens[tab], f.getClass());
					assertTrue(texts(f.getView()).contains("暂无消息"));
				}
			}
		}
	}
}
