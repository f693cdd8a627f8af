/*
 * Drives the QR code screens through Robolectric after logging in. It covers the code screen's
 * hotel search popup, the register code drawn for a picked hotel and the reset that clears it, the
 * alerts for no match and for a stopped hotel, and the exchange-record list's count, paging and
 * search. Expected names and counts come from the server's current JSON tables through seed, so
 * the checks follow the seeded data instead of fixed numbers. decode reads the drawn code back
 * with ZXing so its text can be compared, and most steps end in await because the screens answer
 * asynchronously.
 */
package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenmerel.tdBusiness.parser.GetSalesmanInfoItem;
import com.zenmerel.tdBusiness.parser.HotelManagementItem;
import com.zenmerel.tdBusiness.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register and exchange QR codes, and the exchange records, against the stand-in backend. */
public class CodesTest extends AppTest {

	/**
	 * The change button's started intent is only checked for extra "type" 1; the screen actually
	 * tested is the one the code button starts, picked up through next.
	 */
	@Test
	public void pickedHotelGetsItsRegisterCodeAndResetClearsIt() throws Exception {
		login();
		GenerationRecoderActivity menu = Robolectric.buildActivity(GenerationRecoderActivity.class).setup().get();
		menu.findViewById(R.id.recode_change).performClick();
		assertEquals(1, shadowOf(menu).getNextStartedActivity().getExtras().getInt("type"));
		menu.findViewById(R.id.recode_code).performClick();
		GenerationCoderActivity codes = next(menu, GenerationCoderActivity.class);

		// search waits for a newly shown popup, so these names are that search's reply, and they
		// must equal the seeded hotel names containing the word, in table order.
		ListView list = search(codes, "福");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((HotelManagementItem) list.getAdapter().getItem(i)).getHotelName());
		}
		assertEquals(seed("hotels", "hotelName", "福"), names);

		// Row 1, not row 0, is picked, and its name and id are kept for the checks after the pick.
		HotelManagementItem hotel = (HotelManagementItem) list.getAdapter().getItem(1);
		// A search sent just before the pick is answered first; the picked hotel still counts.
		EditText search = codes.findViewById(R.id.search_hotel);
		search.setText("楼");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The click lands while the second search is still unanswered; waiting for the box to show
		// the picked name proves the late reply did not replace the pick.
		list.performItemClick(null, 1, 1);
		await(() -> search.getText().toString().equals(hotel.getHotelName()));
		ImageView image = codes.findViewById(R.id.generation_recoder_image);
		// The link must carry the picked row's hotel id and salesman id 1; decode throws if the
		// image holds no readable code.
		assertEquals("http://code.example/register?hotelId=" + hotel.getHotelId() + "&salesmanId=1", decode(image));

		// The title's right button resets the screen: the image returns to the recode_icon
		// resource and the search box is emptied.
		codes.findViewById(R.id.tv_title_right).performClick();
		assertEquals(R.drawable.recode_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("", search.getText().toString());
	}

	@Test
	public void noHotelFoundAndStoppedHotelAreTold() throws Exception {
		login();
		// The screen is started directly with type 1 instead of through the menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerationCoderActivity.class).putExtra("type", 1);
		GenerationCoderActivity codes = Robolectric.buildActivity(GenerationCoderActivity.class, intent).setup().get();
		search(codes, "不存在的酒楼");
		assertEquals("目前没有您想要查询的酒店", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ListView list = search(codes, "望江楼");
		// The stopped hotel's dialog is matched by its message, because the no-match alert from
		// above is still the latest dialog until the new one appears.
		list.performItemClick(null, 0, 0);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "该酒楼已停用，不能生成二维码".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ImageView image = codes.findViewById(R.id.generation_recoder_image);
		assertEquals(R.drawable.recode_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void recordsCountSearchAndNextPage() throws Exception {
		login();
		ForRecodeActivity records = Robolectric.buildActivity(ForRecodeActivity.class).setup().get();
		TextView count = records.findViewById(R.id.hotel_saler_list_item_name);
		ListView list = records.findViewById(R.id.listView1);
		int total = server.state().getJSONArray("exchangeRecords").length();
		// The count text is built from the number of seeded exchange records, and the wait also
		// needs rows, since the count can show before the list fills.
		await(() -> count.getText().toString().equals("目前共" + total + "条记录") && list.getAdapter().getCount() > 0);
		List<String> all = seed("exchangeRecords", "saleName", "");
		// The first page holds the first 20 seeded records, in table order.
		assertEquals(all.subList(0, 20), saleNames(list.getAdapter()));

		MyScrollView scroll = records.findViewById(R.id.scrollView);
		// Until the content is taller than the scroll view, scrolling to its height would not move
		// it, so no next page would be asked for.
		await(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// The second page brings the list up to every seeded record, appended in order after the
		// first 20.
		await(() -> list.getAdapter().getCount() == total);
		assertEquals(all, saleNames(list.getAdapter()));

		// The search matches on saleName here, so count and rows must equal the seeded records
		// whose saleName contains the word.
		type(records, R.id.search_list_edit, "李");
		records.findViewById(R.id.text_search).performClick();
		List<String> matches = seed("exchangeRecords", "saleName", "李");
		await(() -> count.getText().toString().equals("目前共" + matches.size() + "条记录"));
		assertEquals(matches, saleNames(list.getAdapter()));

		// The box's hint asks for a waiter's or a hotel's name.
		assertEquals("服务员或酒店名称", ((EditText) records.findViewById(R.id.search_list_edit)).getHint().toString());
		type(records, R.id.search_list_edit, "福满楼");
		records.findViewById(R.id.text_search).performClick();
		// The same box also matches a hotel name; the wait ends when the first row belongs to that
		// hotel.
		await(() -> list.getAdapter().getCount() > 0
				&& ((GetSalesmanInfoItem) list.getAdapter().getItem(0)).getHotelName().equals("福满楼"));
		// seed matches by containment, so this count includes any seeded hotel name that merely
		// contains the searched one.
		assertEquals("目前共" + seed("exchangeRecords", "hotelName", "福满楼").size() + "条记录", count.getText().toString());
	}

	/** Types the word into the search box, searches, and returns the list of the popup that opens. */
	private static ListView search(GenerationCoderActivity codes, String word) {
		// The popup seen before searching is kept so the wait below ends only on a new popup, not
		// one left showing from an earlier search.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText search = codes.findViewById(R.id.search_hotel);
		search.setText(word);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup != before && popup.isShowing();
		});
		// The rows live in the popup's content view, so the list is looked up there rather than in
		// the activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.generation_listview);
	}

	/** The stand-in's rows whose field contains the word, as that field's values. */
	private List<String> seed(String table, String field, String word) throws Exception {
		// The table is read afresh on each call, so rows the server added during the test are
		// counted too.
		JSONArray rows = server.state().getJSONArray(table);
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			// getString throws when a row lacks the field, which fails the test instead of
			// skipping the row.
			String value = rows.getJSONObject(i).getString(field);
			if (value.contains(word)) {
				found.add(value);
			}
		}
		return found;
	}

	private static List<String> saleNames(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((GetSalesmanInfoItem) adapter.getItem(i)).getSaleName());
		}
		return names;
	}

	/**
	 * Only a BitmapDrawable can be read here; the placeholder image is checked through
	 * getCreatedFromResId instead.
	 */
	private static String decode(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// One ARGB int per pixel with a row stride of w; a 300 by 300 bitmap fills 90000 entries.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns the luminance into black and white; decode throws when no code is
		// found, failing the test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}
}
