/*
 * Robolectric tests of LoginActivity against the ShopTest server. A correct sent code signs in,
 * stores the login flag and member id in shared preferences and logs into the chat client. A wrong
 * code leaves the screen open. The code button stays unclickable until its countdown ends. enter
 * builds the activity and fills the phone and, when one is given, the code field. The countdown
 * test picks out the countdown thread by class name among threads started after a snapshot, and
 * interrupts its one-second sleeps so the test runs fast.
 */
package com.cyrerix.shijiedaojia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.LoginActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;
import com.hyphenate.chat.EMClient;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTest {

	/**
	 * A null code leaves the code field empty, so the test can ask the server for one.
	 */
	private static LoginActivity enter(String mobile, String code) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_phone)).setText(mobile);
		if (code != null) {
			((EditText) activity.findViewById(R.id.edit_code)).setText(code);
		}
		return activity;
	}

	@Test
	public void loginWithTheSentCodeSignsInAndReturnsHome() {
		LoginActivity activity = enter("13800138000", null);
		Button btnCode = (Button) activity.findViewById(R.id.btn_code);
		btnCode.performClick();
		// Waits until the server has recorded a code and the button shows its countdown, so the
		// code typed next is the one that was sent.
		waitUntil(() -> server.sentCode("13800138000") != null && btnCode.getText().toString().endsWith("后重新发送"));
		((EditText) activity.findViewById(R.id.edit_code)).setText(server.sentCode("13800138000"));
		activity.findViewById(R.id.btn_ok).performClick();
		waitUntil(activity::isFinishing);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ShiJieDaoJiaActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("islogin", false));
		assertEquals("1", activity.getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id", ""));
		// The chat login completes after the activity finishes, so it is waited for. The chat user
		// is the mobile number with demoshop appended.
		waitUntil(() -> "13800138000demoshop".equals(EMClient.getInstance().getCurrentUser()));
	}

	@Test
	public void wrongCodeToastsTheMessageAndStays() {
		LoginActivity activity = enter("13800138000", "12345");
		activity.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("islogin", false));
	}

	@Test
	public void codeButtonIsDisabledOnlyDuringTheCountdown() throws Exception {
		LoginActivity activity = enter("13800138000", null);
		Button btnCode = (Button) activity.findViewById(R.id.btn_code);
		// Threads alive before the click, used to tell the countdown thread apart from others.
		Set<Thread> old = Thread.getAllStackTraces().keySet();
		btnCode.performClick();
		assertFalse(btnCode.isClickable());
		Thread[] countdown = new Thread[1];
		// Waits for exactly one new LoginActivity inner-class thread; while the code request's
		// thread is also alive there are two, and started returns null.
		waitUntil(() -> btnCode.getText().toString().endsWith("后重新发送") && (countdown[0] = started(old)) != null);
		// each step sleeps a real second: cut every step's sleep short but the last one's
		for (String seen = "", text = ""; !"获取验证码".equals(text); Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			text = btnCode.getText().toString();
			// The pattern accepts positive counts only, so neither 0 nor the reset text triggers
			// an interrupt, and each count shown triggers at most one.
			if (!text.equals(seen) && text.matches("[1-9]\\d*后重新发送")) {
				seen = text;
				countdown[0].interrupt();
			}
		}
		// join lets the thread's last post reach the main looper before the idle that runs it.
		countdown[0].join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(btnCode.isClickable());
	}

	/** The one LoginActivity thread started since old was taken, or null while the code request's runs too. */
	private static Thread started(Set<Thread> old) {
		Thread found = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The name prefix LoginActivity$ matches any nested or anonymous class of
			// LoginActivity; a second match returns null at once.
			if (!old.contains(t) && t.getClass().getName().startsWith(LoginActivity.class.getName() + "$")) {
				if (found != null) {
					return null;
				}
				found = t;
			}
		}
		return found;
	}
}
