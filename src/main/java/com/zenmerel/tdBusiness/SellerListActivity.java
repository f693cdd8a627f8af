/*
 * Lists waiters page by page, with a search box and a header that stays pinned while scrolling.
 * Searching, the first load and a return from the detail screen all reset pageIndex to 1 and call
 * requestData2. requestMore increases pageIndex and asks for the next page. initData2 handles
 * every reply: it shows the total count and replaces or appends adapter rows depending on
 * pageIndex. onScroll and a global layout listener together keep the copy of the header,
 * mTopBuyLayout, from rising above the position of the header in the scrolling content.
 */
package com.zenmerel.tdBusiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenmerel.tdBusiness.adapter.SellerListAdapter;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.GetSaleItem;
import com.zenmerel.tdBusiness.parser.ListSaleItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.util.CityUtil;
import com.zenmerel.tdBusiness.view.MyListView;
import com.zenmerel.tdBusiness.view.MyScrollView;
import com.zenmerel.tdBusiness.view.MyScrollView.OnScrollListener;

import custom.android.util.Config;

public class SellerListActivity extends BaseActivity implements
		OnScrollListener, OnClickListener {
	private LinearLayout mBuyLayout;
	private LinearLayout mTopBuyLayout;
	TextView textCount;
	MyListView mlistView;

	private ArrayAdapter<String> arr_adapter;
	Context context;
	SellerListAdapter adapter;
	TextView scarch;
	private EditText auto;

	/**
	 * Holds the index of the last tapped row. It is set in the item click handler.
	 */
	private int position;

	String hotelIdString;

	CityUtil city;

	private RelativeLayout loading;

	private MyScrollView myScrollView;
	/**
	 * Page numbers start at 1. The field is reset to 1 before every fresh load and increased by
	 * requestMore, and initData2 reads it to choose between replacing and appending rows.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_list_main);

		city = new CityUtil(this);

		loading = (RelativeLayout) findViewById(R.id.rel_progressbar);
		// The loading overlay has its own click listener, so it consumes taps while visible and
		// they do not reach the list underneath.
		loading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("# ");

			}
		});

		scarch = (TextView) findViewById(R.id.text_search);
		scarch.setOnClickListener(this);
		auto = (EditText) findViewById(R.id.search_list_edit);

		title = (TextView) findViewById(R.id.tv_title);
		title.setText("服务员列表");
		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		mlistView = (MyListView) findViewById(R.id.listView1);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);

		mBuyLayout = (LinearLayout) findViewById(R.id.buy);
		mTopBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);

		textCount = (TextView) mTopBuyLayout
				.findViewById(R.id.hotel_saler_list_item_name);
		// 下面两个方法一起完成了判断滚动的位置
		myScrollView.setOnScrollListener(this);
		// Runs onScroll again after every layout pass. This places the pinned header correctly
		// even when no scroll event happens, for example after new rows change the content height.
		findViewById(R.id.scrollView).getViewTreeObserver()
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScroll(myScrollView.getScrollY());
					}
				});

		context = this;
		adapter = new SellerListAdapter(context);
		mlistView.setAdapter(adapter);

		auto.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action or an Enter key starts a search. Other actions return
				// false and are left to the editor's default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
				} else {
					return false;
				}
				pageIndex = 1;
				requestData2(auto.getText().toString(), 1);
				return true;
			}
		});
		
		// The first load asks for page 1 with whatever text the search field holds.
		pageIndex = 1;
		requestData2(auto.getText().toString(), 1);

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SellerListActivity.this.position = position;
				ListSaleItem.Saler item = adapter.getItem(position);
				Intent mIntent = new Intent(context, SellerDetalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hotelId", item.getHotelId());
				bundle.putString("name", item.getSaleName());
				bundle.putString("code", item.getSaleCode());
				bundle.putString("phone", item.getPhone());
				bundle.putString("saleId", item.getSaleId());
				bundle.putString("idnum", item.getIdCard());
				bundle.putString("currentNum", item.getCurrentNum());
				bundle.putString("exchangeNum", item.getExchangeNum());
				bundle.putString("hotelname", item.getHotelName());
				// The area string joins the province, city and district names from CityUtil with
				// "-". The detail screen displays it as it is.
				bundle.putString(
						"area",
						city.getProvinceNameByCode(item
								.getProvincesDistrictId())
								+ "-"
								+ city.getCityNameByCode(item
										.getCityDistrictId())
								+ "-"
								+ city.getDistrictNameByCode(item
										.getDistrictId()));
				bundle.putString("address", item.getAddress());
				bundle.putString("createTime", item.getCreateTime());
				bundle.putString("statue", item.getStatus());
				mIntent.putExtras(bundle);
				// Opened with request code 1. onActivityResult reloads on any result without
				// checking the codes.
				startActivityForResult(mIntent, 1);
			}
		});
	}

	/**
	 * The page size is fixed at 20. The pageIndex parameter goes into the URL, but initData2 reads
	 * the field, so callers set the field before calling.
	 */
	private void requestData2(String searchConten, int pageIndex) {
		loading.setVisibility(View.VISIBLE);

		AppParser parser = new AppParser(GetSaleItem.class);
		parser.setHttpUriRequest(AppUrl.listSale(searchConten,
				String.valueOf(pageIndex), "20"));
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener(mOnProtocolTaskListener2);
		task.execute(parser);
	}

	private void initData2(AppParser parser) {
		loading.setVisibility(View.GONE);
		Log.e("服务员listSale返回", parser.getMsg());
		if (parser.getCode() == BasicParser.TimeOut) {
			AppUtil.judgeLogin();
		}
		if (parser.getCode() != BasicParser.Success) {
			Config.showTip(this, parser.getMsg());
		} else {
			// The total count comes from "saleCount" in the reply object. The rows are parsed
			// separately by ListSaleItem.
			String conuntString = parser.getObj().optString("saleCount");
			textCount.setText("目前共有" + conuntString + "名服务员");
			ListSaleItem item = new ListSaleItem();
			item.parse(parser.getObj());
			// Page 1 replaces the adapter's rows and later pages append. For example, requestMore
			// after the first load sets pageIndex to 2, and rows 21 to 40 are added below the
			// first 20.
			if (pageIndex == 1) {
				adapter.setList(item.salerList);
			} else {
				adapter.addList(item.salerList);
			}
			// The keyboard is hidden only after a successful load, so it stays open when an error
			// tip is shown.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(auto.getWindowToken(), 0);
		}
	}

	OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {
		@Override
		public void onPostExecute(BasicParser parser) {
			initData2((AppParser) parser);
		}
	};

	@Override
	public void onScroll(int scrollY) {
		// 顶部悬浮栏不会高于原布局的位置
		scrollY = Math.max(scrollY, mBuyLayout.getTop());
		mTopBuyLayout.layout(0, scrollY, mTopBuyLayout.getWidth(), scrollY
				+ mTopBuyLayout.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			pageIndex = 1;
			requestData2(auto.getText().toString(), 1);
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data must not be null here. SellerDetalActivity always supplies it through Back(), with
		// hotelId under "result".
		hotelIdString = data.getExtras().getString("result");
		pageIndex = 1;
		// Clears the search and reloads page 1, so a status change made on the detail screen shows
		// in the list.
		auto.setText("");
		requestData2("", 1);
	}

	@Override
	public void requestMore() {
		// Asks for the next page with the current search text. initData2 appends the rows because
		// pageIndex is now above 1.
		pageIndex += 1;
		requestData2(auto.getText().toString(), pageIndex);
	}
}
