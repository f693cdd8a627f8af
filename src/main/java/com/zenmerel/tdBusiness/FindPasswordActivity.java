/*
 * Runs a phone-based password reset. The user types a phone number and requests an SMS code, then
 * submits the code with a new password typed twice. Each request goes through a ProtocolTask, and
 * its result arrives in an OnProtocolTaskListener callback. A successful code request starts a
 * 60-second countdown that locks the code button. A successful reset opens LoginActivity and
 * closes this screen. The countdown is cancelled in onDestroy.
 */
package com.zenmerel.tdBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zenmerel.tdBusiness.util.RegexUtil;

import custom.android.util.Config;
import custom.android.util.MD5;

/*
 * 手机找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Input and button views; they are bound in onCreate and read again on every click.
     */
    private EditText tell;
    private EditText password;
    private EditText confirmPass;
    private EditText verification;
    private Button toVerification;
    private Button submit;
    
    /**
     * Set only when the reset succeeds, just before LoginActivity is started.
     */
    private Intent mIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        // mBack is inherited, not declared here; it is made visible so it can act as the back
        // button.
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mBack.setVisibility(View.VISIBLE);

        tell = (EditText) findViewById(R.id.find_tellphone);
        password = (EditText) findViewById(R.id.reset_pass);
        confirmPass = (EditText) findViewById(R.id.reset_conf_pass);
        verification = (EditText) findViewById(R.id.find_veri);
        toVerification = (Button) findViewById(R.id.find_to_veri);
        submit = (Button) findViewById(R.id.find_submit);
        
        
        // One listener (this) serves the back icon and both buttons; onClick dispatches on the
        // view id.
        mBack.setOnClickListener(this);

        toVerification.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    //倒计时控件
    private CountDownTimer timer = new CountDownTimer(1000 * 60,1000) {
        
        // Called every 1000 ms for 60000 ms. The label shows whole seconds left, so 59400 ms shows
        // 59 because of integer division. The button stays unclickable for the whole run, which
        // blocks repeat code requests.
        @Override
        public void onTick(long millisUntilFinished) {
            toVerification.setText(millisUntilFinished / 1000 + "秒后可重发");
            toVerification.setBackgroundResource(R.drawable.short_btn_select);
            toVerification.setClickable(false);
        }
        
        // Restores the normal background, clickability and label so another code can be requested.
        @Override
        public void onFinish() {
            toVerification.setBackgroundResource(R.drawable.short_btn_normal);
            toVerification.setClickable(true);
            toVerification.setText("获取验证码");
        }
    };
    /**
     * All four fields are read up front, even for the back button, so each case works on the same
     * snapshot of the text.
     */
    @Override
    public void onClick(View v) {
        String phoneNum = tell.getText().toString();
        String verificationcode= verification.getText().toString();
        String pass = password.getText().toString();
        String confpass = confirmPass.getText().toString();

        switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            break;
        case R.id.find_to_veri:
            // Each failed check shows a tip and breaks out of the switch, so no request is sent.
            // Checks run in a fixed order and only the first failure is reported.
            if (phoneNum.equals("")) {
                Config.showTip(FindPasswordActivity.this, "手机号不能为空");
                break;
            }
            if(!RegexUtil.isMobileNum(phoneNum)){
                Config.showTip(FindPasswordActivity.this, "请输入正确的手机号码");
                break;
            }
            requestCodeData(phoneNum);
            break;
        case R.id.find_submit:
            if (phoneNum.equals("")) {
                Config.showTip(FindPasswordActivity.this, "手机号不能为空");
                break;
            }
            if(!RegexUtil.isMobileNum(phoneNum)){
                Config.showTip(FindPasswordActivity.this, "请输入正确的手机号码");
                break;
            }
            if (verificationcode.equals("")) {
                Config.showTip(FindPasswordActivity.this, "请输入验证码");
                break;
            }
            if (pass.equals("")) {
                Config.showTip(FindPasswordActivity.this, "请输入新密码");
                break;
            }
            // Accepts 6 to 32 characters inclusive: 5 is rejected and 32 is accepted.
            if (!(pass.length()<=32&&pass.length()>=6)) {
                Config.showTip(FindPasswordActivity.this, "密码长度为6~32位");
                break;
            }

            if (confpass.equals("")) {
                Config.showTip(FindPasswordActivity.this, "请确认新密码");
                break;
            }
            if(!pass.equals(confpass)){
                Config.showTip(FindPasswordActivity.this, "两次密码输入不一致");
                break;
            }
            // confpass is hashed here, but it equals pass after the check above, so either value
            // gives the same hash.
            requestData(phoneNum,verificationcode,MD5.EncoderByMD5(confpass));
            break;
        default:
            break;
        }
    }
    
    /**
     * Builds the reset request from the phone number, the code and the already-hashed password;
     * the response is parsed against UserItem.
     */
    private void requestData(String mobile,String reCode,String password){
        AppParser parser = new AppParser(UserItem.class);
        parser.setHttpUriRequest(AppUrl.checkVerificationCode(mobile, reCode, password));
        ProtocolTask task = new ProtocolTask();

        task.setOnProtocolTaskListener(new OnProtocolTaskListener() {

            @Override
            public void onPostExecute(final BasicParser parser) {

                Log.e("登录接口返回",parser.getMsg());
                // ErrorCode and NotRegister only show the server message. Any other non-success
                // code also shows it, and TimeOut first calls AppUtil.judgeLogin. Success sends
                // the user to LoginActivity and finishes this activity.
                if (parser.getCode()==BasicParser.ErrorCode) {
                    Config.showTip(FindPasswordActivity.this,parser.getMsg());
                }else if(parser.getCode()==BasicParser.NotRegister){
                    Config.showTip(FindPasswordActivity.this,parser.getMsg());
                }else if(parser.getCode()!=BasicParser.Success){
                    if(parser.getCode()==BasicParser.TimeOut){
                        AppUtil.judgeLogin();
                    }
                    Config.showTip(FindPasswordActivity.this,parser.getMsg());
                }else{
                    Config.showTip(FindPasswordActivity.this,"密码设置成功,请重新登录");
                    mIntent = new Intent(FindPasswordActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                    finish();
                }

            }
        });

        // The task runs on its own, and onPostExecute above is called with the same parser once
        // the response is parsed.
        task.execute(parser);
    }
    
    /**
     * Asks the server to send a verification code to the number, which onClick has already
     * checked.
     */
    private void requestCodeData(String mobile){
        AppParser parser = new AppParser(UserItem.class);
        parser.setHttpUriRequest(AppUrl.getVerificationCode(mobile));
        ProtocolTask task = new ProtocolTask();
        
        task.setOnProtocolTaskListener(new OnProtocolTaskListener() {
            
            @Override
            public void onPostExecute(final BasicParser parser) {
                
                Log.e("登录接口返回",parser.getMsg());
                // NotRegister shows only the server message. For every other code, TimeOut
                // triggers AppUtil.judgeLogin, and Success shows a send tip and starts the
                // countdown. The server message is then shown.
                if(parser.getCode()==BasicParser.NotRegister){
                    Config.showTip(FindPasswordActivity.this,parser.getMsg());
                }else{
                	if(parser.getCode()==BasicParser.TimeOut){
                		AppUtil.judgeLogin();
                	}
                	if(parser.getCode()==BasicParser.Success){
                	     Config.showTip(FindPasswordActivity.this,"验证码发送"+parser.getMsg());
                         // The countdown starts only on Success, so a failed request leaves the
                         // button clickable for an immediate retry.
                         timer.start();
                	}
                    Config.showTip(FindPasswordActivity.this,parser.getMsg());
                }
                
            }
        });
        
        task.execute(parser);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from touching this activity's button after
        // it is destroyed.
        timer.cancel();
        super.onDestroy();
    }

}
