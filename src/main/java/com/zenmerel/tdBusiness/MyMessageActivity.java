/*
 * Shows the logged-in salesman's profile: the phone comes from the shared user object, and the
 * name, code and id-card value come from a salesman-info request keyed by the salesmanId stored at
 * login. Rows open the change-password and record screens. Logging out asks for confirmation, then
 * starts LoginActivity in a cleared task.
 */
package com.zenmerel.tdBusiness;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.GetSaleItem;
import com.zenmerel.tdBusiness.parser.GetSalesmanInfoItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout update, record;
	private Button outLogin;
	private RelativeLayout loading;
	private TextView name, code, count, tell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		initView();
	}

	private void initView() {
		tell = (TextView) findViewById(R.id.tell);
		loading = (RelativeLayout) findViewById(R.id.rel_progressbar);
		// A clickable overlay takes taps meant for the views beneath it while a request is
		// loading.
		loading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("# ");
			}
		});
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的信息");

		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		update = (RelativeLayout) findViewById(R.id.update_pass);
		record = (RelativeLayout) findViewById(R.id.torecode);
		update.setOnClickListener(this);
		record.setOnClickListener(this);
		outLogin = (Button) findViewById(R.id.outlogin);
		outLogin.setOnClickListener(this);
		name = (TextView) findViewById(R.id.message_name);
		tell.setText(AppUtil.getUser().getPhone());
		code = (TextView) findViewById(R.id.message_num);
		count = (TextView) findViewById(R.id.message_count);
		// The request is made once, at creation, so the fields are not refreshed when returning
		// from the other screens.
		String salesmanId = AppUtil.getUser().getSalesmanId();
		requestData2(salesmanId);
	}

	private void requestData2(String salesmanId) {
		loading.setVisibility(View.VISIBLE);
		AppParser parser = new AppParser(GetSaleItem.class);
		parser.setHttpUriRequest(AppUrl.getSalesmanInfo(salesmanId));
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener(mOnProtocolTaskListener2);
		task.execute(parser);

	}

	OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {

		@Override
		public void onPostExecute(BasicParser parser) {
			initData2((AppParser) parser);
		}
	};

	private void initData2(AppParser parser) {
		// The loader is hidden first, so it goes away whatever the response code.
		loading.setVisibility(View.GONE);
		Log.e("4.13我的信息返回", parser.getMsg());
		// Only a timeout gets special handling. For every code, the response object is then parsed
		// and its fields are written to the views.
		if (parser.getCode() == BasicParser.TimeOut) {
			AppUtil.judgeLogin();
		}
		GetSalesmanInfoItem item = new GetSalesmanInfoItem();
		item.parse(parser.getObj());
		String salesmanName = item.getSalesmanName();
		String salesmanCode = item.getSalesmanCode();
		String idCode = item.getIdCard();
		name.setText(salesmanName);
		code.setText(salesmanCode);
		// The count view shows the id-card value.
		count.setText(idCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pass:
			AppUtil.Intent(this, SetPassWordActivity.class);
			break;
		case R.id.torecode:
			AppUtil.Intent(this, ForRecodeActivity.class);
			break;
		case R.id.outlogin:
			new AlertDialog.Builder(MyMessageActivity.this)
					.setMessage("确定要退出当前账户吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MyMessageActivity.this,
											LoginActivity.class);
									// Clearing the task removes every activity in it, so back from
									// the login screen cannot return to logged-in screens. The
									// saved preferences are not touched, so LoginActivity's
									// getState still fills in any remembered account.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.iv_title_left:
			finish();
			break;

		}
	}

}
