/*
 * Shows one waiter's details passed in by the list screen and lets the user switch that waiter's
 * permission on or off. onCreate reads the intent extras into fields, fills the text views and
 * sets the status button from the "statue" value. A button tap shows a confirmation dialog;
 * confirming calls requestData2, which sends the status update through ProtocolTask. The reply
 * comes back through mOnProtocolTaskListener2 to initData2, which flips the button only on
 * success. Leaving always goes through Back(), which returns hotelId to the calling screen.
 */
package com.zenmerel.tdBusiness;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.GetSaleItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;

import custom.android.util.Config;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SellerDetalActivity extends BaseActivity implements OnClickListener {

	private TextView mSeller_detail_area;
	private TextView mSeller_detail_exchanged;
	private TextView mSeller_detail_hotel_name;
	private TextView mSeller_detail_id;
	private TextView mSeller_detail_name;
	private TextView mSeller_detail_nowsore;
	private TextView mSeller_detail_num;
	private TextView mSeller_detail_phone;
	private TextView mSeller_detail_site;

	String name;
	String code;
	String phone;
	String idnum;
	String currentNum;
	String exchangeNum;
	String hotelname;
	String area;
	String address;
	String createTime;
	String statue;
	/**
	 * True when the waiter is currently enabled. It is set from "statue" in onCreate and flipped
	 * only by initData2 after a successful update; onClick reads it to pick which confirmation to
	 * show.
	 */
	Boolean isStatueEnable = false;

	private Button mBtn_statue;

	/**
	 * hotelId and saleId identify the waiter in the update request, and Back() also hands hotelId
	 * back to the caller.
	 */
	String hotelId;
	String saleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seller_detail_layout);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("服务员信息");
		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mBtn_statue = (Button) findViewById(R.id.btn_statue);
		mBtn_statue.setOnClickListener(this);
		
		// Every value arrives as a string extra put by SellerListActivity. "statue" must be
		// present, because the equals check below runs directly on it.
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		code = bundle.getString("code");
		phone = bundle.getString("phone");
		idnum = bundle.getString("idnum");
		currentNum = bundle.getString("currentNum");
		exchangeNum = bundle.getString("exchangeNum");
		hotelname = bundle.getString("hotelname");
		area = bundle.getString("area");
		address = bundle.getString("address");
		statue = bundle.getString("statue");
		hotelId = bundle.getString("hotelId");
		saleId = bundle.getString("saleId");

		mSeller_detail_name = (TextView) findViewById(R.id.seller_detail_name);
		mSeller_detail_num = (TextView) findViewById(R.id.seller_detail_num);
		mSeller_detail_id = (TextView) findViewById(R.id.seller_detail_id);
		mSeller_detail_phone = (TextView) findViewById(R.id.seller_detail_phone);
		mSeller_detail_nowsore = (TextView) findViewById(R.id.seller_detail_nowsore);
		mSeller_detail_exchanged = (TextView) findViewById(R.id.seller_detail_exchanged);
		mSeller_detail_hotel_name = (TextView) findViewById(R.id.seller_detail_hotel_name);
		mSeller_detail_area = (TextView) findViewById(R.id.seller_detail_area);
		mSeller_detail_site = (TextView) findViewById(R.id.seller_detail_site);

		mSeller_detail_name.setText(name);
		mSeller_detail_num.setText(code);
		mSeller_detail_id.setText(idnum);
		mSeller_detail_phone.setText(phone);
		mSeller_detail_nowsore.setText(currentNum);
		mSeller_detail_exchanged.setText(exchangeNum);
		mSeller_detail_hotel_name.setText(hotelname);
		mSeller_detail_area.setText(area);
		mSeller_detail_site.setText(address);
		// "0" means enabled, so the button shows the open drawable; any other value, such as "1",
		// shows the close drawable.
		if (statue.equals("0")) {
			isStatueEnable = true;
			mBtn_statue.setBackground(getResources().getDrawable(
					R.drawable.btn_open));
		} else {
			isStatueEnable = false;
			mBtn_statue.setBackground(getResources().getDrawable(
					R.drawable.btn_close));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_statue:
			 // When the waiter is disabled the dialog asks to enable. In both branches the
			 // negative button does nothing, so a request goes out only from the positive button.
			 if (!isStatueEnable) {
				new AlertDialog.Builder(this)
						.setTitle("正在执行开启操作")
						.setMessage("你确定要开启此服务员权限？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// true becomes "0" in requestData2, which matches the
										// reading of "0" as enabled in onCreate.
										requestData2(true);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();

			} else {
				new AlertDialog.Builder(this)
						.setTitle("正在执行停用操作")
						.setMessage("你确定要关闭此服务员权限？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										requestData2(false);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
			 }
			break;
		case R.id.iv_title_left:
			Back();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the flag to the status string (true to "0", false to "1"), builds the update URL and
	 * runs the task. The result arrives in initData2 through mOnProtocolTaskListener2.
	 */
	private void requestData2(Boolean isOpen) {
		String open;
		if (isOpen) {
			open = "0";
		} else {
			open = "1";
		}
		AppParser parser = new AppParser(GetSaleItem.class);
		parser.setHttpUriRequest(AppUrl
				.updateSaleStauts(hotelId, saleId, open));
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener(mOnProtocolTaskListener2);
		task.execute(parser);
	}

	private void initData2(AppParser parser) {
		// The server message is shown before any code check, so the user sees it on success and on
		// failure alike.
		Config.showTip(this, parser.getMsg());
		if (parser.getCode() == BasicParser.TimeOut) {
			AppUtil.judgeLogin();
		}
		if (parser.getCode() != BasicParser.Success) {
			return;
		}
		// Flips the local state instead of reading a new status from the reply. This works because
		// onClick always requests the opposite of the current state.
		if (isStatueEnable) {
			isStatueEnable = false;
			mBtn_statue.setBackground(getResources().getDrawable(
					R.drawable.btn_close));
		} else {
			isStatueEnable = true;
			mBtn_statue.setBackground(getResources().getDrawable(
					R.drawable.btn_open));
		}

	}

	OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {
		@Override
		public void onPostExecute(BasicParser parser) {
			initData2((AppParser) parser);
		}
	};

	/**
	 * Returns result code 1 with hotelId under "result". SellerListActivity.onActivityResult reads
	 * that extra and reloads the list.
	 */
	void Back() {
		Intent intent = new Intent();
		intent.putExtra("result", hotelId);
		setResult(1, intent);
		finish();
	}

	/**
	 * The system back key also goes through Back(), so the caller always receives the result
	 * intent.
	 */
	@Override
	public void onBackPressed() {
		Back();
	}

}
