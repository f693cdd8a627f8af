/*
 * Changes the logged-in salesman's password. onClick checks the three input fields, hashes the old
 * and new passwords and calls requestData, which sends the update through ProtocolTask. The reply
 * reaches initData through mOnProtocolTaskListener. On success the app opens LoginActivity and
 * this screen closes, so the user must sign in again.
 */
package com.zenmerel.tdBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.UserItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;

import custom.android.util.Config;
import custom.android.util.MD5;

public class SetPassWordActivity extends BaseActivity implements
		OnClickListener {
	private EditText oldpass;
	private EditText newpass;
	private EditText confirmPass;
	private Button submit;
	
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pass);
		initView();
	}

	private void initView() {
		oldpass = (EditText)findViewById(R.id.old_pass);
		newpass = (EditText)findViewById(R.id.new_pass);
		confirmPass = (EditText)findViewById(R.id.new_conf_pass);
		submit = (Button)findViewById(R.id.set_submit);
		
		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_submit:
			String old = oldpass.getText().toString();
			String newp = newpass.getText().toString();
			String confpas = confirmPass.getText().toString();
			// The checks run in order, and the first failure shows a tip and stops. For example, a
			// new password "abc" with confirmation "abd" passes the empty checks and stops at the
			// mismatch.
			if(old.equals("")){
				Config.showTip(SetPassWordActivity.this, "原密码不能为空");
				 return;
			}
			if(newp.equals("")){
				Config.showTip(SetPassWordActivity.this, "新密码不能为空");
				return;
			}
			if(confpas.equals("")){
				Config.showTip(SetPassWordActivity.this, "请确认新密码");
				return;
			}
			if(!newp.equals(confpas)){
				Config.showTip(SetPassWordActivity.this, "新密码与确认密码不一致");
				return;
			}
			
			// The salesman id comes from the stored user, and only the MD5 hashes of the old and
			// new passwords go to AppUrl.updatePwd.
			String salesid = AppUtil.getUser().getSalesmanId();
			requestData(salesid, MD5.EncoderByMD5(old), MD5.EncoderByMD5(newp));
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * username receives the hashed old password and pass receives the hashed new one, in the order
	 * AppUrl.updatePwd takes them.
	 */
	private void requestData(String salesid,String username,String pass) {
		AppParser parser = new AppParser(UserItem.class);
		parser.setHttpUriRequest(AppUrl.updatePwd(salesid,username,pass));
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener(mOnProtocolTaskListener);
		task.execute(parser);
	}
	
	private void initData(AppParser parser) {
		Log.e("登录接口返回", parser.getMsg());
		if (parser.getCode() == BasicParser.TimeOut) {
			AppUtil.judgeLogin();
		}
		// UpdaPassError gets a fixed wrong-old-password message. Any other non-success code shows
		// the server message, and only success moves on to LoginActivity.
		if(parser.getCode() == BasicParser.UpdaPassError){
			Config.showTip(SetPassWordActivity.this, "原密码输入错误，修改密码失败");
		}else if(parser.getCode() != BasicParser.Success){
			Config.showTip(SetPassWordActivity.this, parser.getMsg());
		}else {
			Config.showTip(SetPassWordActivity.this, "密码修改成功,请重新登录");
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			this.finish();
		}
	}
	
	OnProtocolTaskListener mOnProtocolTaskListener = new OnProtocolTaskListener() {
		@Override
		public void onPostExecute(BasicParser parser) {
			initData((AppParser) parser);
		}
	};
}
