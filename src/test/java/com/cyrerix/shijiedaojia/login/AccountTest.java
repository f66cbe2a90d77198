/*
 * Robolectric tests of two account screens. Certification checks its name field and then its ID
 * field before sending anything. ChatActivity adds each sent text to its list, clears the input
 * and ignores an empty send.
 */
package com.cyrerix.shijiedaojia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.Certification;
import com.cyrerix.shijiedaojia.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTest {

	@Test
	public void certificationSendsOnlyFilledDetails() {
		loginAs("1");
		Certification activity = Robolectric.buildActivity(Certification.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.edit_name);
		EditText card = (EditText) activity.findViewById(R.id.edit_code);
		// With both fields empty, the first click flags only the name; the card field is checked
		// once the name is filled.
		activity.findViewById(R.id.btn_ok).performClick();
		assertNotNull(name.getError());
		name.setText("张三");
		activity.findViewById(R.id.btn_ok).performClick();
		assertNotNull(card.getError());
		card.setText("440305199001011234");
		activity.findViewById(R.id.btn_ok).performClick();
		// Waits for the reply's toast, the only toast the test expects.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount()); // the empty tries sent nothing
	}

	@Test
	public void chatShowsSentTextsAndSendsNoEmptyOne() throws Exception {
		// The chat user must be logged in before the activity is created.
		MineTest.chatLogin("13800138000demoshop");
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "13800000000")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		EditText edit = (EditText) activity.findViewById(R.id.et_sendmessage);
		// before counts the rows the activity already shows, so only the new text's row is
		// compared.
		int before = list.getAdapter().getCount();
		edit.setText("你好，在吗");
		activity.findViewById(R.id.btn_send).performClick();
		// The second click finds the field emptied by the first, so it must add no row and show no
		// toast.
		activity.findViewById(R.id.btn_send).performClick();

		ListAdapter adapter = list.getAdapter();
		assertEquals(before + 1, adapter.getCount());
		assertEquals("你好，在吗|", texts(adapter.getView(before, null, list)));
		assertEquals("", edit.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
