/*
 * Robolectric tests of the mine and cart tabs, the logout screen and the personal data screen,
 * checking which screen each click opens when logged in or out. tab builds the main activity,
 * clicks a bottom tab and idles the main looper so the tab's fragment is in place. clickOpens
 * clicks a view and returns the class name of the next started activity, or null. chatLogin is
 * also used by AccountTest and logs the chat client in as the given user.
 */
package com.cyrerix.shijiedaojia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.AllOrderActivity;
import com.cyrerix.shijiedaojia.ui.Certification;
import com.cyrerix.shijiedaojia.ui.ChangePensonalDataActivity;
import com.cyrerix.shijiedaojia.ui.ChatActivity;
import com.cyrerix.shijiedaojia.ui.ExitLogin;
import com.cyrerix.shijiedaojia.ui.LoginActivity;
import com.cyrerix.shijiedaojia.ui.MyAddressActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineTest extends ShopTest {

	/** ShiJieDaoJiaActivity with its tab (layout id) clicked. */
	static ShiJieDaoJiaActivity tab(int layout) {
		ShiJieDaoJiaActivity activity = Robolectric.buildActivity(ShiJieDaoJiaActivity.class).setup().get();
		activity.findViewById(layout).performClick();
		// Idling runs the fragment transaction the click started, before the caller looks up
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String clickOpens(Activity activity, int view) {
		activity.findViewById(view).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Null when the click started nothing. getNextStartedActivity takes the intent off the
		// queue, so each call sees only the newest start.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Signs in to the chat stand-in as LoginActivity does. */
	static void chatLogin(String user) throws HyphenateException {
		// An error from account creation is ignored, so a repeated call still goes on to login.
		try {
			EMClient.getInstance().createAccount(user, "CHAT_PASSWORD_PLACEHOLDER");
		} catch (HyphenateException e) {
			// made by an earlier test
		}
		EMClient.getInstance().login(user, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				// A login error fails the calling test with the chat client's message.
				throw new AssertionError(error);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	@Test
	public void mineTabLoggedInOpensAccountScreens() {
		loginAs("1");
		ShiJieDaoJiaActivity activity = tab(R.id.layout_me);
		assertEquals("注销", ((TextView) activity.findViewById(R.id.textview_cancle)).getText().toString());
		// Each clickOpens takes its own intent off the queue, so the next assertion sees only its
		// own click.
		assertEquals(AllOrderActivity.class.getName(), clickOpens(activity, R.id.rela_mine));
		assertEquals(MyAddressActivity.class.getName(), clickOpens(activity, R.id.rela_myadress));
		assertEquals(Certification.class.getName(), clickOpens(activity, R.id.rela_renzheng));
		assertEquals(ChangePensonalDataActivity.class.getName(), clickOpens(activity, R.id.mine_data_text));
		assertEquals(ExitLogin.class.getName(), clickOpens(activity, R.id.textview_cancle));
		activity.findViewById(R.id.rela_kefu).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The service chat opens with a fixed userId extra.
		assertEquals("13800000000", chat.getStringExtra("userId"));
	}

	@Test
	public void mineTabLoggedOutSendsToLogin() {
		ShiJieDaoJiaActivity activity = tab(R.id.layout_me);
		assertEquals("未登录", ((TextView) activity.findViewById(R.id.textview_cancle)).getText().toString());
		assertEquals(LoginActivity.class.getName(), clickOpens(activity, R.id.textview_cancle));
		// When logged out, service chat and orders also lead to login.
		assertEquals(LoginActivity.class.getName(), clickOpens(activity, R.id.rela_kefu));
		assertEquals(LoginActivity.class.getName(), clickOpens(activity, R.id.rela_mine));
	}

	@Test
	public void cartTabLoggedOutOffersLogin() {
		ShiJieDaoJiaActivity activity = tab(R.id.layout_cart);
		// When logged out, the cart tab shows a login prompt in the main frame.
		assertTrue(texts(activity.findViewById(R.id.shijiedaojia_framelayout)).contains("去登录"));
		assertEquals(LoginActivity.class.getName(), clickOpens(activity, R.id.btn_login));
	}

	@Test
	public void exitLoginConfirmedLogsOut() throws Exception {
		loginAs("1");
		// The chat user is logged in so the logout can be seen clearing it.
		chatLogin("13800138000demoshop");
		ExitLogin activity = Robolectric.buildActivity(ExitLogin.class).setup().get();
		activity.findViewById(R.id.textview_exit_login).performClick();

		assertTrue(activity.isFinishing());
		assertFalse(activity.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("islogin", false));
		// The member id is read with an empty default, so a removed key and an empty value both
		// pass.
		assertEquals("", activity.getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id", ""));
		assertNull(EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void exitLoginCancelledKeepsTheLogin() {
		loginAs("1");
		ExitLogin activity = Robolectric.buildActivity(ExitLogin.class).setup().get();
		activity.findViewById(R.id.tv_cancle).performClick();

		assertTrue(activity.isFinishing());
		assertTrue(activity.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("islogin", false));
		assertEquals("1", activity.getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id", ""));
	}

	@Test
	public void personalDataOpensAddressesOnlyWhenLoggedIn() {
		ChangePensonalDataActivity activity = Robolectric.buildActivity(ChangePensonalDataActivity.class).setup().get();
		// The same activity is reused; logging in after it was created changes where the row
		// leads, so the login state is read at click time.
		assertEquals(LoginActivity.class.getName(), clickOpens(activity, R.id.rl_change_address));
		loginAs("1");
		assertEquals(MyAddressActivity.class.getName(), clickOpens(activity, R.id.rl_change_address));
	}
}
