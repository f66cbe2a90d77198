package com.cyrerix.shijiedaojia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.LoginActivity;
import com.cyrerix.shijiedaojia.ui.ShiJieDaoJiaActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTest {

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
		waitUntil(() -> server.sentCode("13800138000") != null && btnCode.getText().toString().endsWith("后重新发送"));
		((EditText) activity.findViewById(R.id.edit_code)).setText(server.sentCode("13800138000"));
		activity.findViewById(R.id.btn_ok).performClick();
		waitUntil(activity::isFinishing);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ShiJieDaoJiaActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("islogin", false));
		assertEquals("1", activity.getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id", ""));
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
}
