/*
 * Edits a hotel record received in intent extras and shows it with a region picker inherited from
 * BaseWheelActivity. The submit button checks the name, address and phone, turns the
 * "province-city-district" text into three codes and sends them with the local status through
 * ProtocolTask; the reply reaches initData2. The status button changes only the local hotelStatue
 * after a confirmation dialog, so the change reaches the server only on the next submit. Closing
 * always sets result code 2, and after a successful save it also returns the edited values.
 */
package com.zenmerel.tdBusiness;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

@SuppressLint("NewApi")
public class EditHotelActivity extends BaseWheelActivity implements View.OnClickListener {

	private EditText mEdit_hotel_name;
	private ImageView mEdit_hotel_name_btn;
	private EditText mEdit_hotel_tell;
	TextView mEdit_hotel_area;
	private EditText mEdit_hotel_address;
	private ImageView mEdit_hotel_address_btn;
	private TextView mEdit_hotel_btn;
	private Button mBtn_statue;
	View areaView;
	String saleId;
	String statue;
	/**
	 * Mirrors hotelStatue: true when it is "0", shown with the btn_open drawable.
	 */
	Boolean isStatueEnable = false;
	/**
	 * Set only by a successful save reply; it decides whether onBackPressed returns the edited
	 * fields.
	 */
	Boolean isSubmitedSuccess = false;
	/**
	 * Tracks the wheel's visibility, which initView starts as hidden, so that each tap on the area
	 * row toggles it.
	 */
	Boolean isWhellVisable = false;
	String hotelId;
	String hotelName;
	String hotelStatue;
	String hotelTell;
	String hotelAddres;
	String hotelArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_hotel);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
	
		// The extras must include hotelStatue; a missing value makes the equals call below fail.
		Bundle bundle=getIntent().getExtras();
		hotelId=bundle.getString("id");
		hotelName=bundle.getString("name");
		hotelTell=bundle.getString("tell");
		hotelArea=bundle.getString("area");
		hotelAddres=bundle.getString("address");
		hotelStatue=bundle.getString("hotelStatue");

		
		statue=bundle.getString("statue");
		saleId=bundle.getString("saleId");
		areaView=findViewById(R.id.edit_hotel_area_view);
		areaView.setOnClickListener(this);
		title = (TextView) (findViewById(R.id.tv_title));
		mSettings = (TextView) (findViewById(R.id.tv_title_right));
		mSettings.setVisibility(View.VISIBLE);
		title.setText("编辑酒楼信息");
		mSettings.setText("管理服务员");
		cancle = (TextView) (findViewById(R.id.tv_title_left));
		cancle.setVisibility(View.VISIBLE);
		cancle.setText("取消");
		mSettings.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
		mEdit_hotel_btn = (TextView) findViewById(R.id.edit_hotel_btn);
		mEdit_hotel_btn.setOnClickListener(this);
		mBtn_statue = (Button) findViewById(R.id.btn_statue);
		mBtn_statue.setOnClickListener(this);
		if (hotelStatue.equals("0")) {
			isStatueEnable = true;
			mBtn_statue.setBackground(getResources().getDrawable(R.drawable.btn_open));
		} else {
			isStatueEnable = false;
			mBtn_statue.setBackground(getResources().getDrawable(R.drawable.btn_close));
		}
		 mEdit_hotel_name=(EditText) findViewById(R.id.edit_hotel_name);
		 mEdit_hotel_name_btn=(ImageView) findViewById(R.id.edit_hotel_name_btn);
		 mEdit_hotel_name_btn.setOnClickListener(this); 
		mEdit_hotel_tell = (EditText) findViewById(R.id.edit_hotel_tell);
		mEdit_hotel_area = (TextView) findViewById(R.id.edit_hotel_area);
		mEdit_hotel_address = (EditText) findViewById(R.id.edit_hotel_address);
		mEdit_hotel_address_btn = (ImageView) findViewById(R.id.edit_hotel_address_btn);
		
		mEdit_hotel_address_btn.setOnClickListener(this);
		mEdit_hotel_name.setText(hotelName);
		mEdit_hotel_tell.setText(hotelTell);
		
		// The wheel is attached to the area view before the saved area text is shown, and then
		// hidden.
		initWheelView(this,mEdit_hotel_area);
		mEdit_hotel_area.setText(hotelArea);
		mEdit_hotel_address.setText(hotelAddres);
		setWhellVisiable(false);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// 管理员工
			Intent intent=new Intent(EditHotelActivity.this,ManageSellerListActivity.class);
				// The staff screen receives the original values from the extras, not any unsaved
				// edits.
				intent.putExtra("hotelAddres", hotelAddres);
				intent.putExtra("hotelArea", hotelArea);
				intent.putExtra("hotelName", hotelName);
				intent.putExtra("id", hotelId);
				intent.putExtra("saleId", saleId);
				intent.putExtra("statue", statue);
				 startActivity(intent);
			break;
		case R.id.tv_title_left:
			onBackPressed();
			break;
		case R.id.edit_hotel_area_view:
			// 位置的弹出框
			if (isWhellVisable) {
				
				setWhellVisiable(false);
				isWhellVisable=false;
			} else {
				
				setWhellVisiable(true);
				isWhellVisable=true;
			}
			break;
		case R.id.edit_hotel_btn:
			// 编辑
			String nameString = mEdit_hotel_name.getText().toString();
			String address = mEdit_hotel_address.getText().toString();
			String tell = mEdit_hotel_tell.getText().toString();
			// Checks run in the order name, address, phone; only the first empty field is
			// reported, and nothing is sent.
			if (TextUtils.isEmpty(nameString)) {
				Toast.makeText(this, "请输入酒楼名称", 300).show();
			} else {
				if (TextUtils.isEmpty(address)) {
					Toast.makeText(this, "请输入酒楼详细地址", 300).show();
				} else {
					if (TextUtils.isEmpty(tell)) {
						Toast.makeText(this, "请输入酒楼电话", 300).show();
					}else{
						// 创建请求对象，并采用post或get请求
						AppParser aParser = new AppParser(AppItem.class);
					
						// The area text must contain three parts joined by "-", for example
						// "A-B-C" becomes {A, B, C}; fewer parts, or a lookup failure, go to the
						// catch block.
						String[] areaArr=mEdit_hotel_area.getText().toString().split("-");
						String[] codeall;
						try {
							codeall = city.getProvCityDistrCodeByAllName(areaArr[0], areaArr[1],areaArr[2]);
						
						} catch (Exception e) {
							Toast.makeText(EditHotelActivity.this, "请求失败", 300).show();
							return;
						}
						// The request sends the current local status, which includes any confirmed
						// status change; the second argument is always an empty string.
						aParser.setHttpUriRequest(AppUrl.updateHotel(hotelId, "", nameString, codeall[0], codeall[1], codeall[2], address, hotelStatue, tell));
						ProtocolTask mTask = new ProtocolTask();
						mTask.setOnProtocolTaskListener(mOnProtocolTaskListener2);
						mTask.execute(aParser);
					
					}
				}
			}
			break;
			case R.id.btn_statue:
				// Each change of status needs confirmation; cancelling leaves both the flag and
				// the button image unchanged.
				if(!isStatueEnable){
					new AlertDialog.Builder(this)
					.setTitle("正在执行开启操作")
					.setMessage("确认开启此酒楼？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@SuppressLint("NewApi")
						public void onClick(DialogInterface arg0, int arg1) {	
							isStatueEnable=true;
							// "0" means open and "1" means stopped, matching the test in initView.
							hotelStatue="0";
							mBtn_statue.setBackground(getResources().getDrawable(R.drawable.btn_open));
						}}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).show();
				}else{
					new AlertDialog.Builder(this)
					.setTitle("正在执行停用操作")
					.setMessage("确认停用此酒楼？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {	
							hotelStatue="1";
							isStatueEnable=false;
							mBtn_statue.setBackground(getResources().getDrawable(R.drawable.btn_close));
						}}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).show();
				}
				break;
			
		case R.id.edit_hotel_name_btn:
			mEdit_hotel_name.setText("");
			
			break;
			
		case R.id.edit_hotel_address_btn:
			mEdit_hotel_address.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Hands the finished request back to initData2 through the listener set on the task.
	 */
	OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {

		@Override
		public void onPostExecute(BasicParser parser) {
			initData2((AppParser) parser);
		}
	};

	

	// 提交信息的接口回调
	private void initData2(AppParser parser) {
		// The server message is logged and shown whatever the result code.
		Log.e("editHotel接口返回", parser.getMsg());
		Toast.makeText(this, parser.getMsg(), 300).show();
		// A TimeOut code calls AppUtil.judgeLogin; only a Success code marks the edit as saved and
		// closes the screen.
		if (parser.getCode() == BasicParser.TimeOut) {
			AppUtil.judgeLogin();
		}
		if (parser.getCode() == BasicParser.Success) {
			isSubmitedSuccess=true;
			onBackPressed();
		}
	}
	@Override
	public void onBackPressed() {
		// Returns the current field texts and status, rather than the original extras, so the
		// caller can refresh its view without reloading.
		if(isSubmitedSuccess){
			Intent  intent=new  Intent();
			intent.putExtra("hotelStatue", hotelStatue);
			intent.putExtra("hotelName", mEdit_hotel_name.getText().toString());
			intent.putExtra("hotelAddress", mEdit_hotel_address.getText().toString());
			intent.putExtra("hotelTell", mEdit_hotel_tell.getText().toString());
			intent.putExtra("hotelArea", mEdit_hotel_area.getText().toString());
			setResult(2,intent);
			EditHotelActivity.this.finish();
		}else{
			// Without a successful save, the caller still gets code 2, but with no extras.
			setResult(2,new  Intent());
			EditHotelActivity.this.finish();
	    	}
		}

}
