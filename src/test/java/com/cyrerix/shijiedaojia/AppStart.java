package com.cyrerix.shijiedaojia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does: launches ShiJieDaoJiaActivity against the stand-in shop server
 * already running on port -Dshop.port (default 8080), and prints what the screen shows.
 * Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("shop.port", "8080"));
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("Screen: " + ShopTest.texts(activity.getWindow().getDecorView()));
	}
}
