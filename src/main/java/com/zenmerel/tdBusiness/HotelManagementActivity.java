/*
 * Lists hotels from the server in pages of 20, with a search box, a floating header showing the
 * total count, and links to each hotel's detail screen and to adding a hotel. Each search, and
 * each return from a screen started for result, resets the pageIndex field to 1 and loads page 1,
 * while requestMore advances pageIndex for the next page. Replies come back through
 * mOnProtocolTaskListener to initData, which uses the pageIndex field to choose between replacing
 * and appending the adapter's rows. onScroll and a layout listener keep the header pinned while
 * the scroll view moves.
 */
package com.zenmerel.tdBusiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerel.tdBusiness.adapter.HotelManagementAdapter;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.HotelManagementItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.util.CityUtil;
import com.zenmerel.tdBusiness.view.MyListView;
import com.zenmerel.tdBusiness.view.MyScrollView;

import java.util.List;

public class HotelManagementActivity extends BaseActivity implements
		View.OnClickListener, MyScrollView.OnScrollListener {

	private CityUtil city;
	private EditText auto;
	MyListView mlistView;
	Context context;
	private MyScrollView myScrollView;
	private TextView numCount;
	private LinearLayout mBuyLayout, mTopBuyLayout;
	private String serach = "";
	/**
	 * Page last requested; initData reads it to replace rows on 1 and append them on any higher
	 * page.
	 */
	private int pageIndex = 1;
	private View textSearch;
	private TextView scarch;
	private RelativeLayout loading;
	private HotelManagementAdapter mAdapter;
	private String salesmanId;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_management);
		this.context = this;
		initView();
	}

	private void initView() {
		city=new CityUtil(this);
    	textSearch = findViewById(R.id.text_search);
    	textSearch.setOnClickListener(this);
    	loading=(RelativeLayout) findViewById(R.id.rel_progressbar);
    	scarch=(TextView) findViewById(R.id.text_search);
    	scarch.setOnClickListener(this);
    	// An empty click listener makes the loading overlay clickable, so taps during loading
    	// don't reach the views beneath it.
    	loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		auto = (EditText) findViewById(R.id.search_list_edit);
		auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				// Send, search or an Enter key event each start a fresh search from page 1;
				// returning true marks the action as handled.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event
						.getKeyCode()))) {
					String content=auto.getText().toString();
					pageIndex=1;
				    requestData(content,1, 20);
					ret = true;
	
				}

				return ret;
			}
		});
	
	
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("酒楼列表");
		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mAddRight = (ImageView) findViewById(R.id.iv_title_right);
		mAddRight.setVisibility(View.VISIBLE);
		mAddRight.setOnClickListener(this);
		mlistView = (MyListView) findViewById(R.id.listView1);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);
		mBuyLayout = (LinearLayout) findViewById(R.id.buy);
		mTopBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);
		numCount = (TextView) mTopBuyLayout.findViewById(R.id.hotel_saler_list_item_name);
		// 监听
		myScrollView.setOnScrollListener(this);
		// scorllview下拉时   为避免卖家联系人不悬浮在布局得顶部  加上此方法
		findViewById(R.id.scrollView).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Re-pins the header after every layout pass, since a layout puts it back
						// at its place in the layout.
						onScroll(myScrollView.getScrollY());
					}
				});
		
		mAdapter=new HotelManagementAdapter(context);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HotelManagementActivity.this.position=position;
				HotelManagementItem item=mAdapter.getItem(position);
				Intent mIntent=new Intent(context,HotelDetailActivity.class);
				// 传入id 地址电话等  携带到详情页
				Bundle bundle=new Bundle();
				bundle.putString("id", item.getHotelId());
				bundle.putString("name",item.getHotelName());
				bundle.putString("code",item.getHotelCode());
				bundle.putString("tell",item.getPhoneNum());
				// Area is the province, city and district names joined by dashes, e.g. "A-B-C".
				bundle.putString("area",city.getProvinceNameByCode(item.getProvincesId())
						+"-"+city.getCityNameByCode(item.getCityId())+
						"-"+city.getDistrictNameByCode(item.getDistrictId()));
				bundle.putString("address",item.getAddress());
				bundle.putString("hotelId", item.getHotelId());
				bundle.putString("hotelStatue", item.getStatus());
				mIntent.putExtras(bundle);
				startActivityForResult(mIntent, 1);
			}
		});
		
		serach = auto.getText().toString();
		requestData(serach, 1, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the detail or add screen, whatever its result code, clears the search
		// box and reloads page 1 unfiltered.
		pageIndex=1;
		auto.setText("");
		requestData("", 1, 20);
		
	}
	
	/**
	 * Shows the loading overlay and fetches one page. The pageIndex parameter hides the field, so
	 * callers set the field themselves before calling.
	 */
	private void requestData(String searchContent,int pageIndex,int pageSize){
    	loading.setVisibility(View.VISIBLE);
    	AppParser parser=new AppParser(HotelManagementItem.class);
    	parser.setHttpUriRequest(AppUrl.listHotel(searchContent,String.valueOf(pageIndex),String.valueOf(pageSize)));
    	ProtocolTask task=new ProtocolTask();
    	task.setOnProtocolTaskListener(mOnProtocolTaskListener);
    	task.execute(parser);
    }
	
	OnProtocolTaskListener mOnProtocolTaskListener=new OnProtocolTaskListener() {
		
		@Override
		public void onPostExecute(BasicParser parser) {
			initData((AppParser)parser);
		}
	};
	private void initData(AppParser parser) {
		loading.setVisibility(View.GONE);
		Log.e("酒店列表返回",parser.getMsg()+"==="+parser.getObj());
		if(parser.getCode()==BasicParser.TimeOut){
			AppUtil.judgeLogin();
		}
		
		if (parser.getObj() != null) {
			// A missing or empty hotelTotalNum is shown as 0.
			String hotelnum = parser.getObj().optString("hotelTotalNum");
			if(TextUtils.isEmpty(hotelnum)){
				hotelnum="0";
			}
			numCount.setText("目前共"+hotelnum+"家酒楼");
			List<HotelManagementItem> list = (List<HotelManagementItem>) parser.getList();
			// Page 1 replaces the rows and later pages append them; a null reply object leaves
			// both the list and the count unchanged.
			if(pageIndex==1){
				mAdapter.setList(list);
			}else{
				mAdapter.addList(list);
			}
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard once results arrive.
			imm.hideSoftInputFromWindow(auto.getWindowToken(),0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_title_right:
			
			Intent intent=new Intent(HotelManagementActivity.this,AddHotelActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.text_search:
			String content = auto.getText().toString();
			// Both branches request page 1 with the box's text; an empty box searches with an
			// empty string.
			if(auto.getText().toString().equals("")){
				pageIndex=1;
				requestData("", 1, 20);
			}else{
			pageIndex=1;
			requestData(content, 1, 20);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Pins the header at whichever is lower, its place in the layout or the top of the visible
		// area: with mBuyLayout at 300px, scrollY 100 keeps it at 300, and scrollY 500 moves it to
		// 500 so it stays on screen.
		int top = Math.max(scrollY, mBuyLayout.getTop());
		mTopBuyLayout.layout(0, top, mTopBuyLayout.getWidth(),
				top + mTopBuyLayout.getHeight());
	}


	@Override
	public void requestMore() {
		// Moves to the next page and fetches it with the current search text; initData appends the
		// rows because pageIndex is now above 1.
		pageIndex++;
		requestData(auto.getText().toString(), pageIndex, 20);
		
	}


	
}
