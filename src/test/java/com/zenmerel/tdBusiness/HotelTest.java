/*
 * Exercises the hotel screens with Robolectric. It covers the list's count, 20-row paging, search
 * and reload, adding a hotel through three linked area wheels, the detail screen's waiters, call
 * dialog, code popup and edit hand-back, and the edit screen's clear buttons, status toggle and
 * expired-token save. Each result is checked both on screen and in server.state(), reading stored
 * hotels through hotel(int) and flattening them with join. Dialogs are answered through positive,
 * which idles the main looper so the click's work has run before the next step.
 */
package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.whell.WheelView;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Hotel list, add, detail and edit, against the stand-in backend. */
public class HotelTest extends AppTest {

	@Test
	public void listCountsSearchesPagesAndOpens() {
		login();
		HotelManagementActivity list = Robolectric.buildActivity(HotelManagementActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		// The count line reads 25 hotels while only the first page of 20 rows is shown, and
		// scrollToEnd then brings in the other 5.
		await(() -> text(list, R.id.hotel_saler_list_item_name).equals("目前共25家酒楼"));
		assertEquals(20, rows.getAdapter().getCount());
		scrollToEnd(list);
		await(() -> rows.getAdapter().getCount() == 25);

		// This word matches 15 of the hotels, fewer than a page, so count text and rows must both
		// fall to 15.
		type(list, R.id.search_list_edit, "酒");
		list.findViewById(R.id.text_search).performClick();
		await(() -> text(list, R.id.hotel_saler_list_item_name).equals("目前共15家酒楼"));
		assertEquals(15, rows.getAdapter().getCount());
		// The next page is asked for with the search text, so nothing else is appended.
		scrollToEnd(list);
		// The hidden progress bar marks the page request as answered, so the unchanged 15 rows are
		// checked after the reply rather than before it.
		await(() -> list.findViewById(R.id.rel_progressbar).getVisibility() == View.GONE);
		assertEquals(15, rows.getAdapter().getCount());

		rows.performItemClick(null, 0, 0);
		// extras joins the started intent's name and area so both are compared at once.
		assertEquals("金陵大酒楼|北京-北京市-东城区", extras(shadowOf(list).getNextStartedActivity(), "name", "area"));

		// Coming back reloads all hotels and empties the box, so the next page is of all hotels.
		list.findViewById(R.id.iv_title_right).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(AddHotelActivity.class.getName(), add.getComponent().getClassName());
		// Result code 1 with no data is handed back by hand; this is what triggers the reload
		// checked next.
		shadowOf(list).receiveResult(add, 1, null);
		await(() -> text(list, R.id.hotel_saler_list_item_name).equals("目前共25家酒楼"));
		assertEquals("", text(list, R.id.search_list_edit));
		scrollToEnd(list);
		await(() -> rows.getAdapter().getCount() == 25);
		assertEquals("目前共25家酒楼", text(list, R.id.hotel_saler_list_item_name));
	}

	@Test
	public void addCascadesSavesAndClears() throws Exception {
		login();
		AddHotelActivity add = Robolectric.buildActivity(AddHotelActivity.class).setup().get();
		WheelView province = add.findViewById(R.id.wheelView1);
		WheelView city = add.findViewById(R.id.wheelView2);
		// Saving with an empty name only shows a toast; nothing is sent.
		add.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入酒楼名称", lastToast());
		// Opening the area shows the wheels, which start on the first entry of each.
		add.findViewById(R.id.add_hotel_area).performClick();
		assertEquals(View.VISIBLE, province.getVisibility());
		assertEquals("北京-北京市-东城区", text(add, R.id.add_hotel_area));
		// Dragging down on the first province wraps round to the last; the first city stays put.
		drag(province, 1);
		assertEquals("浙江-杭州市-上城区", text(add, R.id.add_hotel_area));
		drag(city, 1);
		assertEquals(0, city.getCurrentItem());
		// Dragging up by one item moves the city to the second one, and the district shown falls
		// back to that city's first.
		drag(city, -1);
		assertEquals("浙江-宁波市-海曙区", text(add, R.id.add_hotel_area));
		((WheelView) add.findViewById(R.id.wheelView3)).setCurrentItem(2);
		assertEquals("浙江-宁波市-鄞州区", text(add, R.id.add_hotel_area));
		// A second click on the area hides the wheels again.
		add.findViewById(R.id.add_hotel_area).performClick();
		assertEquals(View.GONE, province.getVisibility());

		type(add, R.id.add_hotel_name, "新开酒楼");
		type(add, R.id.add_hotel_tell, "13900019999");
		type(add, R.id.add_hotel_address, "鄞州区新路1号");
		add.findViewById(R.id.tv_title_right).performClick();
		// A successful save finishes the screen. The new hotel is the last in the server's table,
		// and the area is stored as three ids, here 4, 6 and 19.
		await(add::isFinishing);
		assertEquals("新开酒楼|13900019999|4|6|19|鄞州区新路1号", join(hotel(-1), "hotelName", "phoneNum", "provincesId", "cityId", "districtId", "address"));
		HotelManagementActivity list = Robolectric.buildActivity(HotelManagementActivity.class).setup().get();
		// A freshly built list counts one more hotel, 26, showing the save reached the server.
		await(() -> text(list, R.id.hotel_saler_list_item_name).equals("目前共26家酒楼"));

		// The bottom button asks first, then saves and clears the form; the next hotel's area
		// starts again from the first one, wheels and codes alike.
		AddHotelActivity again = Robolectric.buildActivity(AddHotelActivity.class).setup().get();
		again.findViewById(R.id.add_hotel_area).performClick();
		((WheelView) again.findViewById(R.id.wheelView1)).setCurrentItem(2);
		((WheelView) again.findViewById(R.id.wheelView2)).setCurrentItem(1);
		((WheelView) again.findViewById(R.id.wheelView3)).setCurrentItem(1);
		// Wheel positions 2, 1 and 1 give this area.
		assertEquals("广东-深圳市-南山区", text(again, R.id.add_hotel_area));
		for (String name : new String[] { "第二家", "第三家" }) {
			type(again, R.id.add_hotel_name, name);
			type(again, R.id.add_hotel_tell, "13900018888");
			if (name.equals("第三家")) {
				again.findViewById(R.id.add_hotel_area).performClick();
				assertEquals("北京-北京市-东城区", text(again, R.id.add_hotel_area));
				assertEquals(0, ((WheelView) again.findViewById(R.id.wheelView1)).getCurrentItem());
			}
			type(again, R.id.add_hotel_address, "1号");
			// The bottom button only opens a confirmation dialog; nothing is saved until positive
			// presses yes.
			again.findViewById(R.id.add_btn).performClick();
			positive("是否保存当前酒楼信息?");
			// The form clears only after the reply, so the test waits for the empty name before
			// checking the other fields.
			await(() -> text(again, R.id.add_hotel_name).isEmpty());
			assertEquals("||", texts(again, R.id.add_hotel_area, R.id.add_hotel_tell, R.id.add_hotel_address));
		}
		// The second hotel keeps the wheel picks, stored as 3, 4 and 12; the third, whose area was
		// reopened after the reset, gets the first entries, stored as 1, 1 and 1.
		assertEquals("第二家|3|4|12", join(hotel(-2), "hotelName", "provincesId", "cityId", "districtId"));
		assertEquals("第三家|1|1|1", join(hotel(-1), "hotelName", "provincesId", "cityId", "districtId"));

		// Province codes count from 1; a save the server refuses keeps the screen and its fields.
		AddHotelActivity refused = Robolectric.buildActivity(AddHotelActivity.class).setup().get();
		refused.findViewById(R.id.add_hotel_area).performClick();
		// setAddressById sets the area from codes, and povcCode takes the province code unchanged.
		refused.setAddressById("3", "1", "1");
		assertEquals("3", refused.povcCode);
		type(refused, R.id.add_hotel_name, "第四家");
		type(refused, R.id.add_hotel_tell, "13900017777");
		type(refused, R.id.add_hotel_address, "2号");
		// expireTokens makes the server refuse this save; the toast is awaited because the refusal
		// comes back asynchronously.
		server.expireTokens();
		refused.findViewById(R.id.tv_title_right).performClick();
		await(() -> "登录已过期，请重新登录".equals(lastToast()));
		assertEquals(false, refused.isFinishing());
		assertEquals("第四家|13900017777|2号", texts(refused, R.id.add_hotel_name, R.id.add_hotel_tell, R.id.add_hotel_address));
	}

	@Test
	public void detailListsWaitersCallsShowsCodeAndEdits() throws Exception {
		login();
		// The detail screen gets the list's extras; status "0" is a running hotel, while the one
		// with "1" below is treated as stopped.
		HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, hotel("1", "金陵大酒楼", "13900010001", "0")).setup().get();
		ListView waiters = detail.findViewById(R.id.hotel_salls_list);
		// The adapter is null until the waiters reply, so the wait checks for it before counting
		// the 4 rows.
		await(() -> waiters.getAdapter() != null && waiters.getAdapter().getCount() == 4);
		waiters.performItemClick(null, 0, 0);
		Intent waiter = shadowOf(detail).getNextStartedActivity();
		assertEquals(SellerDetalActivity.class.getName(), waiter.getComponent().getClassName());
		assertEquals("李娜", waiter.getStringExtra("name"));

		detail.findViewById(R.id.hotel_detail_phone).performClick();
		// The phone dialog shows the hotel name and number; answering yes starts ACTION_CALL with
		// a tel URI.
		positive("金陵大酒楼:\n13900010001");
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900010001", call.getDataString());

		detail.findViewById(R.id.hotel_detail_recode).performClick();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ImageView image = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_image);
		Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap(); // read back as a QR code
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The popup's code is read back the same way CodesTest does, and must carry hotel id 1.
		assertEquals("http://code.example/register?hotelId=1&salesmanId=1", new MultiFormatReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		detail.findViewById(R.id.tv_title_right).performClick();
		EditHotelActivity edit = next(detail, EditHotelActivity.class);
		type(edit, R.id.edit_hotel_name, "金陵新酒楼");
		edit.findViewById(R.id.edit_hotel_btn).performClick();
		await(edit::isFinishing);
		// Robolectric does not deliver the edit screen's result to the separately built detail
		// screen, so its result code and intent are passed on by hand.
		shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("金陵新酒楼", text(detail, R.id.hotel_detail_name));
		// Only the name was changed, so the area shown stays as it was.
		assertEquals("北京-北京市-东城区", text(detail, R.id.hotel_detail_area));

		HotelDetailActivity stopped = Robolectric.buildActivity(HotelDetailActivity.class, hotel("5", "望江楼", "13900010005", "1")).setup().get();
		stopped.findViewById(R.id.hotel_detail_recode).performClick();
		// message returns an empty string while there is no dialog, so this wait can poll before
		// the alert appears.
		await(() -> message().equals("该酒楼已停用，不能生成二维码"));

		// With no reply the waiters stay empty.
		server.down("/hotel/getSale");
		HotelDetailActivity offline = Robolectric.buildActivity(HotelDetailActivity.class, hotel("1", "金陵大酒楼", "13900010001", "0")).setup().get();
		// settle lets the failed request finish; the adapter is still set, since getCount is read
		// from it without a null check.
		settle();
		assertEquals(0, ((ListView) offline.findViewById(R.id.hotel_salls_list)).getAdapter().getCount());
	}

	@Test
	public void editTogglesClearsSwitchesRenewsAndStores() throws Exception {
		// This test logs in through the login screen with the remember box clicked, instead of
		// calling login, and the token renewal below runs under that login.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.tellphone, PHONE);
		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.rem_pass).performClick();
		login.findViewById(R.id.to_login).performClick();
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		EditHotelActivity edit = Robolectric.buildActivity(EditHotelActivity.class, hotel("1", "金陵大酒楼", "13900010001", "0")).setup().get();
		// Every field is filled from the extras built by hotel.
		assertEquals("金陵大酒楼|13900010001|北京-北京市-东城区|东城区人民路11号",
				texts(edit, R.id.edit_hotel_name, R.id.edit_hotel_tell, R.id.edit_hotel_area, R.id.edit_hotel_address));
		View wheel = edit.findViewById(R.id.wheelView1);
		// The area view toggles the wheels: the first click shows them, the second hides them.
		edit.findViewById(R.id.edit_hotel_area_view).performClick();
		assertEquals(View.VISIBLE, wheel.getVisibility());
		edit.findViewById(R.id.edit_hotel_area_view).performClick();
		assertEquals(View.GONE, wheel.getVisibility());

		edit.findViewById(R.id.tv_title_right).performClick();
		Intent waiters = shadowOf(edit).getNextStartedActivity();
		assertEquals(ManageSellerListActivity.class.getName(), waiters.getComponent().getClassName());
		// The waiter list gets the hotel's id, name, area and address under these keys, spelled as
		// the screens use them.
		assertEquals("1|金陵大酒楼|北京-北京市-东城区|东城区人民路11号", extras(waiters, "id", "hotelName", "hotelArea", "hotelAddres"));

		edit.findViewById(R.id.edit_hotel_name_btn).performClick();
		edit.findViewById(R.id.edit_hotel_address_btn).performClick();
		// The two clear buttons empty the name and the address.
		assertEquals("|", texts(edit, R.id.edit_hotel_name, R.id.edit_hotel_address));

		// Each press's dialog names the next state: stop, start, stop. The hotel ends stopped,
		// later stored as status "1".
		edit.findViewById(R.id.btn_statue).performClick();
		positive("确认停用此酒楼？");
		edit.findViewById(R.id.btn_statue).performClick();
		positive("确认开启此酒楼？");
		edit.findViewById(R.id.btn_statue).performClick();
		positive("确认停用此酒楼？");

		type(edit, R.id.edit_hotel_name, "金陵新酒楼");
		type(edit, R.id.edit_hotel_address, "黄浦区新路2号");
		type(edit, R.id.edit_hotel_area, "火星-火星市-某区");
		edit.findViewById(R.id.edit_hotel_btn).performClick();
		// An area typed by hand that is not in the wheels' data gives this toast, asserted
		// straight after the click with no wait for any reply.
		assertEquals("请求失败", lastToast());

		((WheelView) wheel).setCurrentItem(1);
		// Wheel position 1 replaces the typed area with a known one.
		assertEquals("上海-上海市-黄浦区", text(edit, R.id.edit_hotel_area));
		String old = AppUtil.getUser().getReqToken();
		server.expireTokens();
		edit.findViewById(R.id.edit_hotel_btn).performClick();
		// With the token expired, this save is only checked for a new, non-empty token; nothing is
		// asserted about the hotel yet.
		await(() -> !old.equals(AppUtil.getUser().getReqToken()) && !AppUtil.getUser().getReqToken().isEmpty());

		edit.findViewById(R.id.edit_hotel_btn).performClick();
		await(edit::isFinishing);
		// The first stored hotel is id 1. It now has the new name and address, the area ids 2, 2
		// and 5 from the wheel, and status "1" from the last toggle.
		assertEquals("金陵新酒楼|2|2|5|黄浦区新路2号|1", join(hotel(0), "hotelName", "provincesId", "cityId", "districtId", "address", "status"));
	}

	/** The extras the list hands a hotel's screens. */
	private static Intent hotel(String id, String name, String tell, String status) {
		// Area and address are fixed, so every screen built from these extras shows the same
		// place.
		return new Intent().putExtra("id", id).putExtra("name", name).putExtra("tell", tell)
				.putExtra("area", "北京-北京市-东城区").putExtra("address", "东城区人民路11号").putExtra("hotelStatue", status);
	}

	/** The stand-in's hotel at that place in its list, counted from the end when negative. */
	private JSONObject hotel(int index) throws Exception {
		JSONArray hotels = server.state().getJSONArray("hotels");
		// A negative index counts from the end: with 27 hotels, -2 reads index 25 and -1 reads the
		// last.
		return hotels.getJSONObject(index < 0 ? hotels.length() + index : index);
	}

	/** Drags the wheel by the given number of items, downwards for positive counts. */
	private static void drag(WheelView wheel, int items) {
		// Running 100 ms of main-looper work first lets earlier posted wheel work finish before
		// the gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Integer division comes first: a 503-pixel wheel gives 100 per item, so -1 moves the
		// touch from y 200 up to y 100.
		int dy = wheel.getHeight() / 5 * items;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// All three events share time 0 and x 10; only DOWN is at y 200, while MOVE and UP sit
			// at 200 plus dy.
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dy, 0));
		}
	}

	/** Checks the latest dialog's message and presses its positive button. */
	private static void positive(String message) {
		assertEquals(message, message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted, so its effect is visible to the next
		// line.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private static String join(JSONObject object, String... keys) {
		// optString gives an empty string for a missing key and turns numbers to text, so stored
		// id 4 compares as "4".
		return Arrays.stream(keys).map(object::optString).collect(Collectors.joining("|"));
	}

	private static String extras(Intent intent, String... keys) {
		// A missing extra comes back as null and is joined as the text "null".
		return Arrays.stream(keys).map(intent::getStringExtra).collect(Collectors.joining("|"));
	}

	private static String texts(Activity activity, int... ids) {
		// Three empty fields join to "||".
		return IntStream.of(ids).mapToObj(id -> text(activity, id)).collect(Collectors.joining("|"));
	}
}
