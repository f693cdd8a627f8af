/*
 * Screen for entering a new hotel's name, phone, area and address. The area is picked with the
 * wheel from BaseWheelActivity, which supplies the inherited povcCode, cityCode and districtCode
 * that are sent instead of the area text. Saving starts from the title-bar button or from add_btn
 * after a confirm dialog; addHotel validates and sends the request through ProtocolTask, and
 * initData2 handles the reply. The isCleanText flag, set by whichever button started the save,
 * decides whether a successful save clears the fields for another entry or closes the screen.
 */
package com.zenmerel.tdBusiness;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerel.tdBusiness.parser.AppItem;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.whell.BaseWheelActivity;

import custom.android.util.Config;

public class AddHotelActivity extends BaseWheelActivity implements
		View.OnClickListener {

	private TextView mAdd_btn;
	private EditText mAdd_hotel_name;
	private EditText mAdd_hotel_tell;
	private EditText mAdd_hotel_address;
	private TextView mAdd_hotel_area;
	RelativeLayout detailMainRL;
	String siteAllName;
	/**
	 * Tracks whether the area wheel is shown so a tap on the area field can toggle it; the layout
	 * listener resets it when the keyboard opens.
	 */
	Boolean isWhellVis=false;
	Boolean isSubmit=false;
	/**
	 * Must be set before addHotel, because initData2 reads it only when the asynchronous reply
	 * arrives.
	 */
	Boolean isCleanText=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE makes the layout shrink when the keyboard opens, which is what lets the
		// height check in the layout listener detect the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		iniView();

		
	}

	/** 初始化控件 */
	private void iniView() {
		setContentView(R.layout.activity_add_hotel);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("新增酒楼");

		cancle = (TextView) findViewById(R.id.tv_title_left);
		cancle.setVisibility(View.VISIBLE);
		cancle.setText("取消");
		cancle.setOnClickListener(this);

		mSettings = (TextView) findViewById(R.id.tv_title_right);
		mSettings.setVisibility(View.VISIBLE);
		mSettings.setOnClickListener(this);
		mSettings.setText("保存");
		
		mAdd_btn = (TextView) findViewById(R.id.add_btn);
		mAdd_btn.setOnClickListener(this);

		mAdd_hotel_name = (EditText) findViewById(R.id.add_hotel_name);

		mAdd_hotel_tell = (EditText) findViewById(R.id.add_hotel_tell);
		
		mAdd_hotel_area = (TextView) findViewById(R.id.add_hotel_area);
		mAdd_hotel_area.setOnClickListener(this);
		
		mAdd_hotel_address = (EditText) findViewById(R.id.add_hotel_address);

		initWheelView(this, mAdd_hotel_area);
		// Cleared after wheel setup so the area starts empty and the first tap on it runs
		// initWheelView again.
		mAdd_hotel_area.setText("");
		setWhellVisiable(false);
		detailMainRL = (RelativeLayout) findViewById(R.id.home_news_detail_main_rl);
		detailMainRL.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						// 软键盘弹出时隐藏滚轮
						int heightDiff = detailMainRL.getRootView()
								.getHeight() - detailMainRL.getHeight();
						// With a root height of 1920 and a layout height of 1200 the difference is
						// 720, so the keyboard is taken as open and the wheel is hidden so the two
						// do not overlap.
						if (heightDiff > 100){ 
							isWhellVis=false;
							setWhellVisiable(false);
						}
						}
				});
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// A save from the title bar leaves the screen when it succeeds.
			isCleanText=false;
			addHotel();
			break;
		case R.id.add_btn:
			// The confirm dialog appears only when at least one field has text; a confirmed save
			// keeps the screen open and clears the fields.
			if (isHaveText()) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否保存当前酒楼信息?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										isCleanText=true;
										addHotel();
									}
								}).setNegativeButton("取消", null).show();
			} else {
				Config.showTip(this, "请输入信息");
			}

			break;
		case R.id.add_hotel_area:
			
			if (isWhellVis) {
				setWhellVisiable(false);
				isWhellVis=false;
			} else {
				setWhellVisiable(true);
				isWhellVis=true;
			}

			// An empty area means nothing has been picked yet, so the wheel is set up again before
			// use.
			if(mAdd_hotel_area.getText().toString().equals("")){
				initWheelView(this, mAdd_hotel_area);		
			}
			InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm!=null)
			{
				// After asking to hide the keyboard, the toggled visibility is applied again; if
				// no input manager is available, the toggle made above stays.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				setWhellVisiable(isWhellVis);
			}

			break;
			
		default:
			break;
		}
	}
	/** 上传酒楼信息 */
	void addHotel(){
		String hotel_name = mAdd_hotel_name.getText().toString();
		String hotel_tell = mAdd_hotel_tell.getText().toString();
		String hotel_area = mAdd_hotel_area.getText().toString();
		String hotel_address = mAdd_hotel_address.getText().toString();
	
		// Fields are checked in form order, and the first empty one shows its prompt and stops the
		// save, so nothing is sent until all four have text.
		if (TextUtils.isEmpty(hotel_name)) {
			Toast.makeText(AddHotelActivity.this, "请输入酒楼名称", 300).show();
		} else if (TextUtils.isEmpty(hotel_tell)) {
			Toast.makeText(AddHotelActivity.this, "请输入酒楼电话",
					300).show();
		} else if (TextUtils.isEmpty(hotel_area)) {
			Toast.makeText(AddHotelActivity.this, "请输入酒楼所在地区",
					300).show();
		} else if (TextUtils.isEmpty(hotel_address)) {
			Toast.makeText(AddHotelActivity.this, "请输入酒楼详细地址",
					300).show();
		} else {
			Log.d("新增酒楼接口上传数据", hotel_name + "," + hotel_tell + "," + povcCode
					+ "," + cityCode + "," + districtCode + "," + hotel_address);
			String userId=AppUtil.getUser().getSalesmanId();
			AppParser appParser = new AppParser(AppItem.class);
			// The area text is not sent; the region goes as the three codes picked on the wheel,
			// and the second argument is always an empty string.
			appParser.setHttpUriRequest(AppUrl.addHotel(userId,"", hotel_name, hotel_tell,
					povcCode, cityCode, districtCode, hotel_address));
			ProtocolTask task = new ProtocolTask();
			// The task hands the finished parser to this listener, which passes it on to
			// initData2.
			task.setOnProtocolTaskListener(mOnProtocolTaskListener2);
			task.execute(appParser);
		}
	}
	/** 判断是否有输入内容 */
	Boolean isHaveText(){
		String hotel_name = mAdd_hotel_name.getText().toString();
		String hotel_tell = mAdd_hotel_tell.getText().toString();
		String hotel_area = mAdd_hotel_area.getText().toString();
		String hotel_address = mAdd_hotel_address.getText().toString();
		
		if (!TextUtils.isEmpty(hotel_name)) {
			return true;
		} else if (!TextUtils.isEmpty(hotel_tell)) {
			return true;
		} else if (!TextUtils.isEmpty(hotel_area)) {
			return true;
		} else if (!TextUtils.isEmpty(hotel_address)) {
			return true;
		} else {
			return false;
		}
	}
	// 新增酒楼请求数据
	OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {

		@Override
		public void onPostExecute(BasicParser result) {
			initData2((AppParser) result);
		}
	};
	private void initData2(AppParser result) {
		Log.e("addHotel接口返回", result.getMsg());
		Config.showTip(this, result.getMsg());
		// Code 2009 triggers judgeLogin. Only a saved hotel clears the fields or closes the screen.
		if(result.getCode()==BasicParser.TimeOut){
			AppUtil.judgeLogin();
		}
		// Any code other than Success, including the timeout code, leaves both the fields and the
		// flags unchanged.
		if(result.getCode()!=BasicParser.Success){
			return;
		}
		isSubmit=true;
		if(isCleanText){
			mAdd_hotel_address.setText("");
			mAdd_hotel_area.setText("");
			mAdd_hotel_name.setText("");
			mAdd_hotel_tell.setText("");
		}else{
			// Goes through the overridden onBackPressed, so the caller receives result code 1.
			onBackPressed();
		} 
		
	}
	
	/**
	 * The back key and a successful title-bar save both return result code 1 with the launching
	 * intent; the cancel button calls finish directly and sets no result.
	 */
	@Override
	public void onBackPressed() {
		Intent intent=getIntent();
			setResult(1,intent);
		    finish();
	}

}
