/*
 * Checks address handling in the account screens. It lists, adds, edits, deletes and sets a
 * default address from the settings path; it walks the region dialog one level at a time; and it
 * picks an address to hand back to an order. Each step is followed by checks on the server's
 * addresses list, so the test verifies what was stored and not only the toasts. The helper list
 * waits until a list has rows, and pickRegion finds the dialog's ListView by walking its view
 * tree. Tests also change server data mid-test to force refusals.
 */
package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.AddNewAddressActivity;
import com.landemex.share.activity.ManagerAddressActivity;
import com.landemex.share.activity.SetActivity;
import com.landemex.share.activity.ShouHuoAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses: the list from the settings, the form with its region picker, the pick for an order. */
public class AddressTest extends ServerTestBase {

	private static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// The adapter may be set before data arrives, so the wait also requires at least one row.
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		return lv;
	}

	private Activity managerFromSettings() {
		logIn();
		Activity set = open(SetActivity.class, null);
		// The address list is reached from the settings entry, not opened directly.
		set.findViewById(R.id.re_shouhuoaddress).performClick();
		return next(set, ManagerAddressActivity.class);
	}

	/** Taps the named row of the region dialog once the server's level is listed. */
	private static void pickRegion(String name) {
		// The dialog's list has no known id here, so it is found by searching the decor view. The
		// latest dialog is used, meaning the region dialog must be the most recent one shown.
		ListView lv = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Each level is fetched from the server after the previous pick, so the wait polls until
		// the named item appears. It then clicks that row, which loads the next level into the
		// same list.
		assertTrue(waitUntil(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (name.equals(lv.getAdapter().getItem(i))) {
					lv.performItemClick(row(lv, i), i, i);
					return true;
				}
			}
			return false;
		}));
	}

	private static ListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// The search is depth-first and returns the first ListView in child order. A branch
			// without one yields null and the loop moves to the next child.
			ListView found = v instanceof ListView ? (ListView) v : v instanceof ViewGroup ? find((ViewGroup) v) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void listsAndAddsAnAddressWithTheRegionPicker() {
		Activity manager = managerFromSettings();
		ListView lv = list(manager, R.id.listview);
		// The seeded first address is shown as one string that joins the region and the detail.
		assertEquals("广东省深圳市南山区科技园南路 88 号", text(row(lv, 0), R.id.tv_address));
		manager.findViewById(R.id.btn_addAddress).performClick();
		Activity form = next(manager, AddNewAddressActivity.class);
		// The form prefills the name from the profile asynchronously, so editing waits for it.
		assertTrue(waitUntil(() -> "王小鱿".equals(text(form, R.id.et_gainName))));
		form.findViewById(R.id.re_address).performClick();
		pickRegion("广东省");
		pickRegion("广州市");
		pickRegion("天河区");
		// After three picks the chosen province, city and district are shown separated by spaces.
		assertEquals("广东省 广州市 天河区", text(form, R.id.tv_showAddress));
		((EditText) form.findViewById(R.id.et_addressDetail)).setText("体育西路 5 号");
		form.findViewById(R.id.btn_save).performClick();
		assertTrue(waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(form.isFinishing());
		// Two addresses are seeded, so the new one gets id 3. The server stores region codes in
		// city and area, and the phone is taken from the profile.
		JsonObject added = server.find("addresses", "id", "3");
		assertEquals("4401/440106/体育西路 5 号/13800138000", str(added, "city") + "/" + str(added, "area") + "/"
				+ str(added, "consigneeAddress") + "/" + str(added, "consigneePhone"));
	}

	@Test
	public void editsDeletesAndSetsTheDefault() {
		Activity manager = managerFromSettings();
		ListView lv = list(manager, R.id.listview);
		row(lv, 0).findViewById(R.id.ll_editor).performClick();
		Activity form = next(manager, AddNewAddressActivity.class);
		assertTrue(waitUntil(() -> "王小鱿".equals(text(form, R.id.et_gainName))));
		((EditText) form.findViewById(R.id.et_addressDetail)).setText("科技园南路 99 号");
		form.findViewById(R.id.btn_save).performClick();
		assertTrue(waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		// Editing only the detail keeps the stored area code of the original region.
		assertEquals("科技园南路 99 号/440305", str(server.find("addresses", "id", "1"), "consigneeAddress") + "/"
				+ str(server.find("addresses", "id", "1"), "area"));
		row(lv, 1).findViewById(R.id.cb_select).performClick();
		assertTrue(waitUntil(() -> "已设为默认地址".equals(ShadowToast.getTextOfLatestToast())));
		// Setting address 2 as default clears the flag on address 1, so only one address is the
		// default.
		assertEquals("1", str(server.find("addresses", "id", "2"), "isdefault"));
		assertEquals("0", str(server.find("addresses", "id", "1"), "isdefault"));
		row(lv, 0).findViewById(R.id.ll_delete).performClick();
		// Deleting asks for confirmation first; the row disappears from the server and from the
		// list together.
		confirm();
		assertTrue(waitUntil(() -> server.find("addresses", "id", "1") == null && lv.getAdapter().getCount() == 1));
	}

	@Test
	public void refusesAnAddressWithoutRegionOrName() {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewAddressActivity.class).putExtra("type", "addManager");
		Activity form = open(AddNewAddressActivity.class, intent);
		assertTrue(waitUntil(() -> "王小鱿".equals(text(form, R.id.et_gainName))));
		((EditText) form.findViewById(R.id.et_addressDetail)).setText("体育西路 5 号");
		form.findViewById(R.id.btn_save).performClick();
		// Without a region the save is refused at once, with no server call, so the toast is
		// checked without waiting.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		// Clearing the profile's realname makes the next form open with an empty name, and the
		// wait then keys on the phone prefill instead.
		server.find("profiles", "user_id", "1").addProperty("realname", "");
		Activity nameless = open(AddNewAddressActivity.class, intent);
		assertTrue(waitUntil(() -> "13800138000".equals(text(nameless, R.id.et_phone))));
		((EditText) nameless.findViewById(R.id.et_addressDetail)).setText("体育西路 5 号");
		nameless.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
		// Neither refused save added anything, so the two seeded addresses remain.
		assertEquals(2, server.list("addresses").size());
	}

	@Test
	public void picksAnAddressThatTakesOrdersForAnOrder() {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShouHuoAddressActivity.class)
				.putExtra("type", "addPay").putExtra("id", "1");
		Activity pick = open(ShouHuoAddressActivity.class, intent);
		ListView lv = list(pick, R.id.listview);
		lv.performItemClick(row(lv, 1), 1, 1);
		// The second seeded address is refused for orders and the picker stays open.
		assertEquals("该地址暂不支持下单！", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(row(lv, 0), 0, 0);
		assertTrue(pick.isFinishing());
		// A usable pick finishes with RESULT_OK and puts the joined address text and the address
		// id in the result.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("广东省深圳市南山区科技园南路 88 号", shadowOf(pick).getResultIntent().getStringExtra("address"));
		assertEquals("1", shadowOf(pick).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void refusedDefaultKeepsTheOldDefault() {
		Activity manager = managerFromSettings();
		ListView lv = list(manager, R.id.listview);
		// Address 2 is removed on the server after the list has loaded, so the screen still shows
		// it but the default request fails.
		server.list("addresses").remove(server.find("addresses", "id", "2"));
		// The on-screen child at index 1 is clicked, since that view's checkbox is what the user
		// toggles.
		View second = lv.getChildAt(1);
		second.findViewById(R.id.cb_select).performClick();
		assertTrue(waitUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast())));
		// Idling the main looper lets the list rebind after the failure, before the checkboxes are
		// read.
		ShadowLooper.idleMainLooper();
		// After the refusal the old default stays checked. The checkbox that was tapped is
		// unchecked again, both in the row and in the attached child view.
		assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.cb_select)).isChecked());
		assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.cb_select)).isChecked());
		assertFalse(((CheckBox) lv.getChildAt(1).findViewById(R.id.cb_select)).isChecked());
	}
}
