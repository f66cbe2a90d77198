package com.cyrerix.shijiedaojia.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ShopTest;
import com.cyrerix.shijiedaojia.ui.AddAdressActivity;
import com.cyrerix.shijiedaojia.ui.CityListActivity;
import com.cyrerix.shijiedaojia.ui.MyAddressActivity;
import com.cyrerix.shijiedaojia.ui.UpdateAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ShopTest {

	@Before
	public void login() {
		// Writes the stored login state before each test, so every screen built afterwards reads
		// member 1.
		loginAs("1");
	}

	private static ListView showAddresses(MyAddressActivity activity, int count) {
		ListView list = (ListView) activity.findViewById(R.id.listview_myaddress);
		// The adapter is null until the server's answer arrives, so the null check must come
		// first. A count that is never reached fails through waitUntil's 15-second limit.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void listShowsAddressesAndOpensAddAndUpdate() {
		MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		ListView list = showAddresses(activity, 1);
		// texts joins the row's TextViews with '|', so this checks name, phone and street in that
		// order.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("张三|13800138000|科技园路1号"));

		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.textview_add_address).performClick();
		assertEquals(AddAdressActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Position 0 and id 0 stand for the first row. The update intent is expected to carry that
		// address's server id, "1".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent update = shadow.getNextStartedActivity();
		assertEquals(UpdateAddressActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("1", update.getStringExtra("id"));
	}

	/** Picks 广东省 / 深圳市 / 南山区 in CityListActivity and hands its answer to the form that asked. */
	private static void pickArea(Activity form) {
		form.findViewById(R.id.edit_address_diqu).performClick();
		// The area field must start CityListActivity for a result, or
		// getNextStartedActivityForResult yields nothing and this line throws.
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), asked.getComponent().getClassName());
		CityListActivity city = Robolectric.buildActivity(CityListActivity.class, asked).setup().get();
		// The picks go province, city, district. pick fails with an AssertionError if a name is
		// not in its list at the moment it runs.
		pick(city, R.id.id_province, "广东省");
		pick(city, R.id.id_city, "深圳市");
		pick(city, R.id.id_district, "南山区");
		// The district pick is expected to finish CityListActivity and set its result.
		assertTrue(city.isFinishing());
		Intent result = shadowOf(city).getResultIntent();
		assertEquals("518051", result.getStringExtra("ZipCode"));
		// receiveResult matches the request by the intent the form started and calls the form's
		// onActivityResult with RESULT_OK.
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, result);
		// Each of the three names is followed by a space, hence the trailing space.
		assertEquals("广东省 深圳市 南山区 ", ((EditText) form.findViewById(R.id.edit_address_diqu)).getText().toString());
	}

	/**
	 * Items are compared with equals against the name, so the adapter items must be Strings. The
	 * click passes a null view with position and id both i.
	 */
	private static void pick(CityListActivity city, int listId, String name) {
		ListView list = (ListView) city.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Picks the area, fills the form, saves it, and reads row `row` of the address list afterwards. */
	private static String submit(Activity form, String name, String phone, String street, int count, int row) {
		pickArea(form);
		((EditText) form.findViewById(R.id.edit_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) form.findViewById(R.id.edit_x_address)).setText(street);
		form.findViewById(R.id.btn_uploading_address).performClick();
		// The form finishes right after the click, before the server answers. The toast below
		// marks that the answer has arrived.
		assertTrue(form.isFinishing());
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		// A fresh list activity fetches the addresses again. For example, after an add, count 2
		// and row 1 hold the new address behind the existing one.
		MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		ListView list = showAddresses(activity, count);
		return texts(list.getAdapter().getView(row, null, list));
	}

	@Test
	public void addingPostsTheFormWithThePickedArea() {
		Activity form = Robolectric.buildActivity(AddAdressActivity.class).setup().get();
		assertTrue(submit(form, "李四", "13900139000", "海天路2号", 2, 1).contains("李四|13900139000|海天路2号"));
	}

	@Test
	public void updatingChangesTheChosenAddress() {
		// The update form gets id "1", the one existing address, so the count stays 1 and the
		// change shows in row 0.
		Activity form = Robolectric.buildActivity(UpdateAddressActivity.class, new Intent().putExtra("id", "1")).setup().get();
		assertTrue(submit(form, "张三丰", "13800138000", "科技园路9号", 1, 0).contains("张三丰|13800138000|科技园路9号"));
	}

	@Test
	public void emptyFieldsGetTheirErrorsAndNothingIsSent() {
		// Both forms are built with id "1" so that the update form has an address to edit. The
		// same checks run on each form.
		for (Class<? extends Activity> type : new Class[] {AddAdressActivity.class, UpdateAddressActivity.class}) {
			Activity form = Robolectric.buildActivity(type, new Intent().putExtra("id", "1")).setup().get();
			form.findViewById(R.id.btn_uploading_address).performClick();
			for (int id : new int[] {R.id.edit_name, R.id.edit_phone, R.id.edit_address_diqu, R.id.edit_x_address}) {
				assertNotNull(((EditText) form.findViewById(id)).getError());
			}
			// A form with errors must stay open.
			assertTrue(!form.isFinishing());
		}
		// The list still holds only the first address, so neither save reached the server.
		MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		ListView list = showAddresses(activity, 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("张三"));
	}

	@Test
	public void phoneMustBeFilledAndWellFormed() {
		for (Class<? extends Activity> type : new Class[] {AddAdressActivity.class, UpdateAddressActivity.class}) {
			Activity form = Robolectric.buildActivity(type, new Intent().putExtra("id", "1")).setup().get();
			pickArea(form);
			((EditText) form.findViewById(R.id.edit_name)).setText("李四");
			((EditText) form.findViewById(R.id.edit_x_address)).setText("海天路2号");
			EditText phone = (EditText) form.findViewById(R.id.edit_phone);
			// The update form ends its phone errors with a full-width '！'; the add form's errors
			// have no mark.
			String mark = type == UpdateAddressActivity.class ? "！" : "";
			// An empty phone gets the empty-field error, while the ten-digit "1390013900" gets the
			// format error.
			for (String[] c : new String[][] {{"", "手机号码不能为空"}, {"1390013900", "手机号码格式不正确"}}) {
				phone.setText(c[0]);
				form.findViewById(R.id.btn_uploading_address).performClick();
				assertFalse(form.isFinishing());
				assertEquals(c[1] + mark, String.valueOf(phone.getError()));
			}
		}
	}
}
