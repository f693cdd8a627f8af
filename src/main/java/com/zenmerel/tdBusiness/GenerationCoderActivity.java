/*
 * Lets a salesman search hotels by name and show, for the hotel picked, a QR code image of either
 * an exchange-code URL or a registration-code URL, chosen by the "type" extra. A keyboard search
 * calls requestData, and its reply fills a full-screen popup list. Tapping an entry calls
 * requestChangeData when type is 1 or requestRegisterData when type is 2, and the URL in that
 * reply is encoded with EncodingHandler.createQRCode at size 350. Each search replaces the
 * popWindow and mAdapter fields, so the two code requests capture the adapter at tap time.
 */
package com.zenmerel.tdBusiness;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.zxing.WriterException;
import com.zenmerel.tdBusiness.adapter.GenerationListAdapter;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.HotelManagementItem;
import com.zenmerel.tdBusiness.parser.UserItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zxing.encoding.EncodingHandler;

import java.util.List;

public class GenerationCoderActivity extends BaseActivity implements OnClickListener {

	private EditText search;
	private ListView mListView;
	private PopupWindow popWindow;
	private View line;
	private ImageView mImageView;
	private GenerationListAdapter mAdapter;

	private TextView text_generation;
	/**
	 * 1 selects exchange codes and 2 selects registration codes. Any other value shows the
	 * registration title, but tapping a hotel then sends no request.
	 */
	private int type = -1;
	private RelativeLayout loading;
	String salesid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generation_coder);
		initView();
	}

	private void initView() {
		loading = (RelativeLayout) findViewById(R.id.rel_progressbar);

		// The empty listener makes the loading overlay consume clicks, so the views beneath it
		// can't be tapped while a request runs.
		loading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		salesid = AppUtil.getUser().getSalesmanId();
		type = this.getIntent().getExtras().getInt("type");

		title = (TextView) findViewById(R.id.tv_title);
		text_generation = (TextView) findViewById(R.id.text_generation);
		// Only type 1 replaces the caption under the image; every other type keeps the layout's
		// own caption.
		if (type == 1) {
			title.setText("生成兑换码");
			text_generation.setText("服务员积分兑换码");
		} else {
			title.setText("生成注册码");
		}

		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		mSettings = (TextView) findViewById(R.id.tv_title_right);
		mSettings.setVisibility(View.VISIBLE);
		mSettings.setVisibility(View.VISIBLE);
		mSettings.setOnClickListener(this);
		// The "重选" (reselect) button is handled in onClick, which resets the image and clears the
		// search text.
		mSettings.setText("重选");

		mImageView = (ImageView) findViewById(R.id.generation_recoder_image);
		search = (EditText) findViewById(R.id.search_hotel);
		line = findViewById(R.id.line);

		search.setText("");
		search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean b = false;
				// The Search or Send IME action, or any key event carrying the Enter key code,
				// submits the search. It always asks for page 1 with 20 entries, and returning
				// true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && KeyEvent.KEYCODE_ENTER == event
								.getKeyCode())) {
					String content = search.getText().toString();
					requestData(content, 1, 20);
					b = true;
				}
				return b;
			}
		});
	}

	/**
	 * Shows the overlay until the hotel-list reply arrives, then replaces any open popup with one
	 * built from the returned list. pageSie is the page size.
	 */
	private void requestData(String searchContent, int pageIndex, int pageSie) {
		loading.setVisibility(View.VISIBLE);
		AppParser mAppParser = new AppParser(HotelManagementItem.class);
		mAppParser.setHttpUriRequest(AppUrl.listHotel(searchContent,
				String.valueOf(pageIndex), String.valueOf(pageSie)));

		ProtocolTask mProtocolTask = new ProtocolTask();
		mProtocolTask
				.setOnProtocolTaskListener(new OnProtocolTaskListener() {
					@Override
					public void onPostExecute(BasicParser parser) {
						loading.setVisibility(View.GONE);
						// A total of "0" shows a notice dialog, but the code still goes on to
						// build the popup from whatever list the parser holds.
						if (parser.getHotelTotalNum().equals("0")) {
							new AlertDialog.Builder(
									GenerationCoderActivity.this)
									.setMessage("目前没有您想要查询的酒店")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
						// The cast is needed because the listener receives the base parser type.
						// This parser was built for HotelManagementItem, so its list holds those
						// items.
						List<HotelManagementItem> list = (List<HotelManagementItem>) ((AppParser) parser)
								.getList();
						// Dismissing first keeps a single popup on screen, and closePopupWindow
						// clears the field before showPopWindow assigns the new one.
						closePopupWindow();
						showPopWindow(list);
					}
				});
		mProtocolTask.execute(mAppParser);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void showPopWindow(List<HotelManagementItem> list) {
		View popupWindow_view = View.inflate(this,
				R.layout.pop_generation_code, null);
		mListView = (ListView) popupWindow_view
				.findViewById(R.id.generation_listview);
		mAdapter = new GenerationListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes this popup's adapter, which is still mAdapter at tap time.
				HotelManagementItem item = (HotelManagementItem) mAdapter
						.getItem(position);
				if (type == 1) {
					requestChangeData(item.getHotelId(),
							position);
				} else if (type == 2) {
					requestRegisterData(item.getHotelId(),
							position);
				}
			}

		});

		// The popup is created with size 0 because its width and height are set to fill the parent
		// just below.
		popWindow = new PopupWindow(popupWindow_view, 0, 0);
		popWindow.setContentView(popupWindow_view); // 设置弹出窗口的布局
		popWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow_view.setFocusableInTouchMode(true);
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#7f000000"))); // 背景颜色；
		popWindow.setTouchable(true); // 设置popupwindow可点击
		mAdapter.setList(list);
		popWindow.showAsDropDown(line);
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
				0);
		// A touch that reaches the popup's root view dismisses the popup. Returning false leaves
		// the event unconsumed.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
	}

	/**
	 * popWindow is cleared only after an actual dismiss; if the popup isn't showing, the field
	 * keeps its value.
	 */
	private void closePopupWindow() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			popWindow = null;
		}
	}

	/**
	 * Requests an exchange code for the hotel. The position is looked up again when the reply
	 * arrives, in the adapter it was picked from: a search answered in between replaces mAdapter.
	 */
	private void requestChangeData(String hotelId, final int position) {
		final GenerationListAdapter adapter = mAdapter;

		AppParser mAppParser = new AppParser(UserItem.class);
		mAppParser.setHttpUriRequest(AppUrl.exchangeCode(hotelId));

		ProtocolTask mProtocolTask = new ProtocolTask();
		mProtocolTask
				.setOnProtocolTaskListener(new OnProtocolTaskListener() {
					@SuppressLint("NewApi")
					public void onPostExecute(BasicParser parser) {
						Log.e("登录接口返回", parser.getMsg());
						// A TimeOut code triggers AppUtil.judgeLogin, but handling continues, so
						// an object in the same reply is still used.
						if (parser.getCode() == BasicParser.TimeOut) {
							AppUtil.judgeLogin();
						}
						if (parser.getObj() != null) {
							// An empty or absent exchangeCodeUrl skips the QR step, leaving the
							// image, the search text and the popup unchanged.
							String url = parser.getObj().optString(
									"exchangeCodeUrl");
							try {
								if (!TextUtils.isEmpty(url)) {
									HotelManagementItem item = (HotelManagementItem) adapter
											.getItem(position);
									Bitmap bitmap = EncodingHandler
											.createQRCode(url, 350);
									mImageView.setImageBitmap(bitmap);
									String hotelName = item.getHotelName();
									search.setText(hotelName);
									// The hotel name is written to the search box and the popup is
									// closed only after the bitmap is set. A WriterException
									// therefore leaves the popup open and the previous image in
									// place.
									closePopupWindow();
								}
							} catch (WriterException e) {
								e.printStackTrace();
							}

						}
						// This check runs whether or not a URL was found, so a closed-hotel reply
						// shows the server's message in a dialog.
						if (parser.getCode() == BasicParser.CloseedHotel) {
							new AlertDialog.Builder(
									GenerationCoderActivity.this)
									.setMessage(parser.getMsg())
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}
				});
		mProtocolTask.execute(mAppParser);
	}

	/**
	 * Follows the same steps as requestChangeData, but calls createRegisterCode and reads
	 * registerCodeUrl. mAdapter is captured here too, so the tapped position resolves against the
	 * list it came from.
	 */
	private void requestRegisterData(String hotelId, final int position) {
		final GenerationListAdapter adapter = mAdapter;

		AppParser mAppParser = new AppParser(UserItem.class);
		mAppParser.setHttpUriRequest(AppUrl.createRegisterCode(hotelId));

		ProtocolTask mProtocolTask = new ProtocolTask();
		mProtocolTask
				.setOnProtocolTaskListener(new OnProtocolTaskListener() {
					@SuppressLint("NewApi")
					public void onPostExecute(BasicParser parser) {
						Log.e("登录接口返回", parser.getMsg());
						if (parser.getCode() == BasicParser.TimeOut) {
							AppUtil.judgeLogin();
						}
						if (parser.getObj() != null) {
							String url = parser.getObj().optString(
									"registerCodeUrl");
							try {
								if (!TextUtils.isEmpty(url)) {
									HotelManagementItem item = (HotelManagementItem) adapter
											.getItem(position);
									Bitmap bitmap = EncodingHandler
											.createQRCode(url, 350);
									mImageView.setImageBitmap(bitmap);
									String hotelName = item.getHotelName();
									search.setText(hotelName);
									closePopupWindow();
								}
							} catch (WriterException e) {
								e.printStackTrace();
							}

						}
						if (parser.getCode() == BasicParser.CloseedHotel) {
							new AlertDialog.Builder(
									GenerationCoderActivity.this)
									.setMessage(parser.getMsg())
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}
				});
		mProtocolTask.execute(mAppParser);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// Reselect restores the placeholder icon and clears the search field. It doesn't
			// cancel a pending code request, so a late reply can still set a new image.
			mImageView.setImageResource(R.drawable.recode_icon);
			search.setText("");
			break;
		default:
			break;
		}
	}

}
