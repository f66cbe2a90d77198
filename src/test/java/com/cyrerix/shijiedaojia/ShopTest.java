package com.cyrerix.shijiedaojia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Starts the stand-in shop server on a free loopback port and points the JVM's proxy at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	protected ShopServer server;
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		ProxySelector.setDefault(proxies);
	}

	/** Stops the stand-in: from here on every request fails, as with no network or a server error. */
	protected void serverDown() {
		server.stop();
	}

	/** From here on the requests for that op of the API fail, as when the network drops for them alone. */
	protected void failing(String op) {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return uri.toString().contains("op=" + op + "&")
						? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Starts the stand-in again on its port, as when the network comes back. */
	protected void serverBack() throws Exception {
		server = ShopServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** Stores what LoginActivity stores on a successful login. */
	protected static void loginAs(String memberId) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("islogin", true).commit();
		context.getSharedPreferences("member_id", Context.MODE_PRIVATE).edit().putString("member_id", memberId).commit();
	}

	/** Runs the main looper until the condition holds, as answers arrive from the server. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts of the shown TextViews (and Buttons) under root, in order, separated by '|'. */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	/** The texts of every item the adapter shows, in order. */
	protected static String items(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Scrolls the pull view's content to its end and drags upwards, as a user asks for more. */
	protected static void pullUp(ViewGroup pullView) {
		pullView.getChildAt(1).scrollTo(0, 1 << 20);
		drag(pullView, 300, 100);
	}

	/**
	 * Pulls up (or, with its content at the top, down to refresh) and runs the main looper until
	 * an answer has set the list's adapter anew, as each screen does on every answer.
	 */
	protected static void pullAndWait(ViewGroup pullView, boolean up, AdapterView<?> list) {
		Adapter before = list.getAdapter();
		if (up) {
			pullUp(pullView);
		} else {
			pullView.getChildAt(1).scrollTo(0, 0);
			drag(pullView, 100, 300);
		}
		waitUntil(() -> list.getAdapter() != before);
	}

	private static void drag(ViewGroup pullView, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float y = from;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
			y = to;
		}
	}

	/** The adverts (image names) that the banner pager's attached pages show, in sorted order. */
	protected static String adverts(ViewPager pager) {
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		TreeSet<String> shown = new TreeSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			waitUntil(() -> page.getDrawable() instanceof BitmapDrawable);
			for (String key : cache.keys()) {
				if (cache.get(key) == ((BitmapDrawable) page.getDrawable()).getBitmap()) {
					shown.add(key.substring(key.lastIndexOf('/') + 1, key.lastIndexOf(".png")));
				}
			}
		}
		return String.join(",", shown);
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Starts the activity while the device has no network, then the network comes back. */
	protected static <T extends Activity> T openedOffline(Class<T> type, Intent intent) {
		return offline(() -> Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Runs open while the device has no network, then the network comes back. */
	protected static <T> T offline(Supplier<T> open) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		T opened = open.get();
		shadowOf(cm).setActiveNetworkInfo(network);
		return opened;
	}

	/** Whether the app's request queue holds an unanswered request with that tag (null: any). */
	protected static boolean pending(String tag) {
		boolean[] found = { false };
		BaseApplication.getHttpQueue().cancelAll(request -> {
			found[0] |= tag == null || tag.equals(request.getTag());
			return false;
		});
		return found[0];
	}
}
