/*
 * Lets a user set a new password after phone verification. The mobile number and code arrive as
 * intent extras, and the two entered passwords must match. The MD5 of the password is sent with
 * them through a ProtocolTask. Its listener shows any failure message as a tip and, on success,
 * opens LoginActivity and closes this screen.
 */
package com.zenmerel.tdBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText confirmPass;
    private Intent mIntent;
    private String mPhoneNum;
    private EditText password;
    private String recode;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry the "mobile" and "recode" extras; they are stored once
        // and reused unchanged on every submit.
        this.mPhoneNum = bundle.getString("mobile");
        this.recode = bundle.getString("recode");
        // mBack is not declared in this class, so it is inherited from BaseActivity.
        this.mBack = (ImageView) findViewById(R.id.iv_title_left);
        this.mBack.setVisibility(View.VISIBLE);
        this.password = (EditText) findViewById(R.id.reset_pass);
        this.confirmPass = (EditText) findViewById(R.id.reset_conf_pass);
        this.submit = (Button) findViewById(R.id.reset_submit);
        this.mBack.setOnClickListener(this);
        this.submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                return;
            case R.id.reset_submit:
                String pass = this.password.getText().toString();
                String confpass = this.confirmPass.getText().toString();
                // Only exact string equality is checked, so two empty fields pass and go on to the
                // request.
                if (!pass.equals(confpass)) {
                    Config.showTip(this, "两次密码输入不一致");
                    return;
                }
                // confpass equals pass here, so hashing either gives the same digest; only the
                // hash is passed on.
                requestData(this.mPhoneNum, this.recode, MD5.EncoderByMD5(confpass));
                return;
            default:
                return;
        }
    }

    private void requestData(String mobile, String recode, String pass) {
        AppParser parser = new AppParser(UserItem.class);
        // The parser sends the URL built from mobile, code and hashed password, and maps the reply
        // to UserItem.
        parser.setHttpUriRequest(AppUrl.checkVerificationCode(mobile, recode, pass));
        ProtocolTask task = new ProtocolTask();
        task.setOnProtocolTaskListener(new OnProtocolTaskListener() {
            @Override
            public void onPostExecute(BasicParser parser) {
                Log.e("登录接口返回", parser.getMsg());
                // This branch does not return, so the Success check below still runs after
                // judgeLogin.
                if (parser.getCode() == BasicParser.TimeOut) {
                    AppUtil.judgeLogin();
                }
                if (parser.getCode() != BasicParser.Success) {
                    Config.showTip(ResetPassWordActivity.this, parser.getMsg());
                    return;
                }
                // Reached only on Success: the login screen is started, and finish removes this
                // screen from the back stack.
                mIntent = new Intent(ResetPassWordActivity.this, LoginActivity.class);
                startActivity(mIntent);
                finish();
            }
        });
        task.execute(parser);
    }
}
