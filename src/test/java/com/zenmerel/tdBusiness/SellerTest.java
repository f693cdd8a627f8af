/*
 * Tests the waiter screens against the test server. It covers the full waiter list's count, 20-row
 * paging, search, detail and reload on return, a hotel's own waiter list reached from the
 * edit-hotel screen, and the detail screen's enable and disable switch, whose new status goes back
 * to the list as a result. Helpers read what the screens show: count from the top bar, rowText by
 * building a row view from the adapter, details by joining the detail fields in a fixed order, and
 * picture so backgrounds can be compared by constant state.
 */
package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerel.tdBusiness.parser.ListSaleItem;


import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A hotel's waiters, the waiter list and the waiter detail, against the stand-in backend. */
public class SellerTest extends AppTest {

	@Test
	public void waiterListCountsPagesSearchesAndOpens() {
		login();
		SellerListActivity list = Robolectric.buildActivity(SellerListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		// The count reads 25 while the first page shows 20 rows; rowText renders a row to check
		// its name and hotel.
		await(() -> count(list).equals("目前共有25名服务员"));
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals("李娜|金陵大酒楼", rowText(rows, 0));
		scrollToEnd(list);
		await(() -> rows.getAdapter().getCount() == 25);
		// The second page brings in the last 5 rows, so index 24 is the last seeded waiter.
		assertEquals("宋佳|福满楼", rowText(rows, 24));

		type(list, R.id.search_list_edit, "李");
		list.findViewById(R.id.text_search).performClick();
		// The search gives 3 waiters, and the list holds exactly those.
		await(() -> count(list).equals("目前共有3名服务员"));
		assertEquals("李娜|李强|李秀英", name(rows, 0) + "|" + name(rows, 1) + "|" + name(rows, 2));

		// Position 1 of the search results is opened; its fields are checked in the order details
		// reads them.
		rows.performItemClick(null, 1, 1);
		SellerDetalActivity detail = next(list, SellerDetalActivity.class);
		assertEquals("李强|FW0009|110101198901191009|13700020009|163|27|满堂红酒楼|上海-上海市-徐汇区|徐汇区人民路16号",
				details(detail));

		// Coming back reloads all waiters and empties the box, so the next page is of all waiters.
		detail.onBackPressed();
		// The result is handed over by hand; this starts the reload that empties the box.
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		await(() -> count(list).equals("目前共有25名服务员"));
		assertEquals("", text(list, R.id.search_list_edit));
		scrollToEnd(list);
		await(() -> rows.getAdapter().getCount() == 25);
		assertEquals("目前共有25名服务员", count(list));
	}

	@Test
	public void hotelWaitersFromEditHotel() throws Exception {
		login();
		Intent intent = new Intent().putExtra("id", "1").putExtra("name", "金陵大酒楼").putExtra("tell", "13900010001")
				.putExtra("area", "北京-北京市-东城区").putExtra("address", "东城区人民路11号").putExtra("hotelStatue", "0");
		EditHotelActivity edit = Robolectric.buildActivity(EditHotelActivity.class, intent).setup().get();
		edit.findViewById(R.id.tv_title_right).performClick();
		// The edit screen's title button opens this hotel's own waiter list, which holds 4 rows.
		ManageSellerListActivity list = next(edit, ManageSellerListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		await(() -> count(list).equals("目前共有4名服务员"));
		assertEquals(4, rows.getAdapter().getCount());

		rows.performItemClick(null, 3, 3);
		SellerDetalActivity detail = next(list, SellerDetalActivity.class);
		assertEquals("刘洋|FW0004|110101198405141004|13700020004|128|12|金陵大酒楼|北京-北京市-东城区|东城区人民路11号",
				details(detail));

		// A reload with no reply keeps the rows shown.
		server.down("/hotel/getSale");
		// Result code 0 with no data still starts a reload, which here gets no reply.
		shadowOf(list).receiveResult(detail.getIntent(), 0, null);
		// settle lets the failed request finish before the rows are counted.
		settle();
		assertEquals(4, rows.getAdapter().getCount());
	}

	@Test
	public void detailSwitchesStatusAndHandsHotelBack() throws Exception {
		login();
		SellerListActivity list = Robolectric.buildActivity(SellerListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		await(() -> rows.getAdapter().getCount() == 20);
		rows.performItemClick(null, 0, 0);
		SellerDetalActivity detail = next(list, SellerDetalActivity.class);
		TextView status = detail.findViewById(R.id.btn_statue);
		// Resources give a new Drawable on each call, so backgrounds are compared by their shared
		// constant state.
		assertEquals(picture(detail, R.drawable.btn_open), status.getBackground().getConstantState());

		status.performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("你确定要关闭此服务员权限？", dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "已停用".equals(lastToast()));
		assertEquals(picture(detail, R.drawable.btn_close), status.getBackground().getConstantState());
		JSONArray waiters = server.state().getJSONArray("waiters");
		// The server now holds status "1" for the first waiter.
		assertEquals("1", waiters.getJSONObject(0).getString("status"));

		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		Intent back = shadowOf(detail).getResultIntent();
		assertEquals("1", back.getStringExtra("result"));
		// Until the result arrives, the list's row still holds "0"; only the handed-back result
		// changes it.
		assertEquals("0", ((ListSaleItem.Saler) rows.getAdapter().getItem(0)).getStatus());
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), back);
		// The row updates asynchronously after the result, so its status is awaited.
		await(() -> "1".equals(((ListSaleItem.Saler) rows.getAdapter().getItem(0)).getStatus()));

		// A switch the server refuses leaves the picture as it was.
		rows.performItemClick(null, 0, 0);
		SellerDetalActivity refused = next(list, SellerDetalActivity.class);
		TextView stopped = refused.findViewById(R.id.btn_statue);
		// The reopened waiter is already stopped and shows btn_close; an expired token makes the
		// server refuse the switch.
		server.expireTokens();
		stopped.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "登录已过期，请重新登录".equals(lastToast()));
		assertEquals(picture(refused, R.drawable.btn_close), stopped.getBackground().getConstantState());
	}

	/** The count in the top bar (the hotel's waiter rows use the same id). */
	private static String count(Activity list) {
		return ((TextView) list.findViewById(R.id.top_buy_layout).findViewById(R.id.hotel_saler_list_item_name)).getText().toString();
	}

	private static String name(ListView rows, int position) {
		return ((ListSaleItem.Saler) rows.getAdapter().getItem(position)).getSaleName();
	}

	/** The texts a row shows, as the list lays it out. */
	private static String rowText(ListView rows, int position) {
		// A null convertView makes the adapter inflate a fresh row, laid out as the list would
		// show it.
		android.view.View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.seller_list_item_hotel_name)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.seller_list_item_hotel_site)).getText();
	}

	private static String details(Activity detail) {
		StringBuilder all = new StringBuilder();
		for (int id : new int[] { R.id.seller_detail_name, R.id.seller_detail_num, R.id.seller_detail_id,
				R.id.seller_detail_phone, R.id.seller_detail_nowsore, R.id.seller_detail_exchanged,
				R.id.seller_detail_hotel_name, R.id.seller_detail_area, R.id.seller_detail_site }) {
			// A bar goes before every field but the first, so nine fields give eight bars.
			all.append(all.length() == 0 ? "" : "|").append(text(detail, id));
		}
		return all.toString();
	}

	private static Object picture(Activity activity, int id) {
		// The drawable is loaded with no theme, and only its constant state is kept for comparing.
		return activity.getResources().getDrawable(id, null).getConstantState();
	}
}
