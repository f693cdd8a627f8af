/*
 * Shows the product details for a scanned code. onCreate reads id, code and token from the intent
 * extras, binds the views and calls requestData2. The reply arrives through
 * mOnProtocolTaskListener2 in initData2, which copies the dealer code, product name, dealer name
 * and address into the text views. Every exit, whether the back key, the title arrow or the scan
 * button, opens CaptureActivity again and closes this screen.
 */
package com.zenmerel.tdBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.GetCodeProductInfoItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;

public class ShowScanProductActivity extends BaseActivity implements
		OnClickListener {

	private TextView mProduct_name, code, mSellerName, mAddress, scan;

	/**
	 * These defaults last only until onCreate replaces them with the intent extras.
	 */
	String id = "";
	String codeStr = "";
	String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_product);

		Bundle bundle = getIntent().getExtras();

		id = bundle.getString("id");
		codeStr = bundle.getString("code");
		token = bundle.getString("token");

		initView();

		// The request starts only after initView, because initData2 writes into the views that
		// initView binds.
		requestData2(codeStr);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("扫码结果");
		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		code = (TextView) findViewById(R.id.code);
		mProduct_name = (TextView) findViewById(R.id.product_name);
		mSellerName = (TextView) findViewById(R.id.sellerName);
		mAddress = (TextView) findViewById(R.id.address);
		scan = (TextView) findViewById(R.id.product_show_scan);
		scan.setOnClickListener(this);
	}

	private void requestData2(String code) {
		AppParser parser = new AppParser(GetCodeProductInfoItem.class);
		// id and token come from the extras, and the scanned code is passed in as the parameter.
		parser.setHttpUriRequest(AppUrl.getCodeProductInfo(id, code, token));
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener(mOnProtocolTaskListener2);
		task.execute(parser);
	}

	private void initData2(AppParser parser) {
		Log.e("4.14扫一扫返回", parser.getMsg() + "====" + parser.getObj().toString());
		if (parser.getCode() == BasicParser.TimeOut) {
			AppUtil.judgeLogin();
		}
		// The views are filled from the reply object whatever the result code is, after the
		// time-out check has run.
		GetCodeProductInfoItem item = new GetCodeProductInfoItem();
		item.parse(parser.getObj());
		code.setText(item.getDealersCode());
		mProduct_name.setText(item.getProductName());
		mSellerName.setText(item.getDealersName());
		mAddress.setText(item.getAddress());
	}

	OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {
		@Override
		public void onPostExecute(BasicParser parser) {
			initData2((AppParser) parser);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_show_scan:
			onBackPressed();
			break;

		case R.id.iv_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// A new CaptureActivity is started and this screen finishes, so going back always leads to
		// scanning again.
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
		finish();
	}
}
