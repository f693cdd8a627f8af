/*
 * Runs the login screen: it checks the typed phone number and password, sends a login request with
 * the MD5 hash of the password through ProtocolTask, and on success stores the returned token and
 * salesman id before opening HomeActivity. The two remember checkboxes and the saved values live
 * in the private "data" shared preferences. getState restores them when the screen is created, and
 * saveState writes them only after a successful login. The checkbox listeners keep one rule: the
 * password is never remembered unless the account is remembered too.
 */
package com.zenmerel.tdBusiness;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerel.tdBusiness.db.DataKeeper;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.UserItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.util.RegexUtil;
import com.umeng.update.UmengUpdateAgent;

import custom.android.util.Config;
import custom.android.util.MD5;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These literal values are the preference keys, not the constant names. Changing one loses
     * values already saved under the old key.
     */
    private final String USERNAME = "USERNAME";
    private final String PASSWORD = "PASSWORD";
    private final String REM_ACCOUNT = "REM_ACOUNT";
    private final String REM_PASSWORD = "REM_PASSWORD";
    private Button loginBt;
    private CheckBox remPassCb;
    private CheckBox remAccount;
    private TextView forgetPassword;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Intent mIntent;
    private RelativeLayout loading;
    private UserItem useritem;
    /**
     * These are set only in initData after a successful login and stay null until then.
     */
    public static String token;
    public static String salesmanId;
    public static String isOneLogin;
    /**
     * These hold the raw text from the last login click. saveState later stores these unhashed
     * values, not the MD5 sent to the server.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UmengUpdateAgent.update(this);
        // initView must run first, because getState writes to the checkboxes and fields that
        // initView looks up.
        initView();
        getState();
    }

    private void initView() {
        loading = (RelativeLayout) findViewById(R.id.rel_progressbar);
        // Giving the overlay a click listener makes it clickable, so while it is visible it takes
        // the taps that would otherwise reach the views under it.
        loading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("# ");
            }
        });
        usernameEdit = (EditText) findViewById(R.id.tellphone);
        passwordEdit = (EditText) findViewById(R.id.password);
        remPassCb = (CheckBox) findViewById(R.id.rem_pass);
        remAccount = (CheckBox) findViewById(R.id.rem_account);
        loginBt = (Button) findViewById(R.id.to_login);
        forgetPassword = (TextView) findViewById(R.id.forget_pass);

        // Checking remember-password also checks remember-account. That listener only acts on
        // unchecking, so the two listeners do not loop.
        remPassCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    remAccount.setChecked(true);
                }
            }
        });
        // Unchecking remember-account clears remember-password, which keeps the rule that a
        // password is never remembered without its account.
        remAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    remPassCb.setChecked(false);
                }
            }
        });

        loginBt.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    /**
     * Missing keys default to false and "", so on first run both fields stay empty and both boxes
     * stay unchecked.
     */
    private void getState() {
        SharedPreferences sharedPreferences = getSharedPreferences("data",
                MODE_PRIVATE);
        boolean remAcco = sharedPreferences.getBoolean(REM_ACCOUNT, false);
        boolean remPas = sharedPreferences.getBoolean(REM_PASSWORD, false);
        String username = sharedPreferences.getString(USERNAME, "");
        String password = sharedPreferences.getString(PASSWORD, "");
        if (remAcco) {
            remAccount.setChecked(true);
            usernameEdit.setText(username);
        }
        // This block sets the username and account box again, so a remembered password always
        // appears with its account even if REM_ACCOUNT is absent.
        if (remPas) {
            remPassCb.setChecked(true);
            remAccount.setChecked(true);
            passwordEdit.setText(password);
            usernameEdit.setText(username);
        }
    }

    private void saveState(String username, String password) {
        SharedPreferences sharedPreferences = getSharedPreferences("data",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // clear() wipes every key in the "data" file, not just these four.
        if (remAccount.isChecked() == false) {
            edit.clear();
            edit.commit();
        } else {
            edit.putString(PASSWORD, password);
            edit.putBoolean(REM_PASSWORD, true);
            // When the password box is unchecked, the password entries put above are marked for
            // removal on the same editor before the commit.
            if (!remPassCb.isChecked()) {
                edit.remove(PASSWORD);
                edit.remove(REM_PASSWORD);
            }
            edit.putString(USERNAME, username);
            edit.putBoolean(REM_ACCOUNT, true);
            edit.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pass:
                mIntent = new Intent(this, FindPasswordActivity.class);
                startActivity(mIntent);
                break;
            case R.id.to_login:
                username = usernameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                // The checks run in order: empty phone, phone format per RegexUtil, then empty
                // password. The first failure shows a tip and sends no request. For example, an
                // empty phone field shows only the "phone cannot be empty" tip.
                if (username.equals("")) {
                    Config.showTip(this, "手机号不能为空");
                } else if (!RegexUtil.isMobileNum(username)) {
                    Config.showTip(this, "请输入正确的手机号码");
                } else if (passwordEdit.getText().toString().equals("")) {
                    Config.showTip(this, "密码不能为空");
                } else {
                    // The shared user object gets the phone and plain password before the request,
                    // so it holds them even if the login then fails.
                    useritem = AppUtil.getUser();
                    useritem.setPhone(username);
                    useritem.setPassword(password);
                    requestData(username, MD5.EncoderByMD5(password));
                }
                break;
        }
    }

    /**
     * The loading overlay stays up until initData hides it. ProtocolTask hands this same parser
     * back to mOnProtocolTaskListener when it finishes.
     */
    private void requestData(String username, String password) {
        loading.setVisibility(View.VISIBLE);
        AppParser parser = new AppParser(UserItem.class);
        parser.setHttpUriRequest(AppUrl.testLogin(username, password));
        ProtocolTask task = new ProtocolTask();
        task.setOnProtocolTaskListener(mOnProtocolTaskListener);
        task.execute(parser);
    }

    OnProtocolTaskListener mOnProtocolTaskListener = new OnProtocolTaskListener() {

        @Override
        public void onPostExecute(BasicParser parser) {
            initData((AppParser) parser);
        }
    };

    /**
     * A wrong-password code shows a fixed tip. A timeout calls AppUtil.judgeLogin and then still
     * goes on to the Success check. A success with a null object hides the loader and does nothing
     * else.
     */
    private void initData(AppParser parser) {
        loading.setVisibility(View.GONE);
        Log.e("登录接口返回", parser.getMsg());
        if (parser.getCode() == BasicParser.ErrorPass) {
            Config.showTip(this, "密码错误");
        } else {
            if (parser.getCode() == BasicParser.TimeOut) {
                AppUtil.judgeLogin();
            }
            if (parser.getCode() != BasicParser.Success) {
                Config.showTip(this, parser.getMsg());
            } else {
                if (parser.getObj() != null) {
                    // Preferences change only here, so failed attempts leave the remembered values
                    // as they were.
                    saveState(username, password);
                    token = parser.getObj().optString("reqToken");
                    salesmanId = parser.getObj().optString("salesmanId");
                    isOneLogin = parser.getObj().optString("isOneLogin");
                    AppUtil.getUser().setReqToken(token);
                    AppUtil.getUser().setSalesmanId(salesmanId);
                    AppUtil.getUser().setPhone(username);
                    // The user object is saved with its new token before the screen switches.
                    // finish() takes login off the back stack.
                    DataKeeper.keepSerializable(this,
                            AppUtil.getUser());
                    mIntent = new Intent(this, HomeActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            }
        }
    }

}
