package com.zenmerel.tdBusiness;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerel.tdBusiness.app.LittleApp;
import com.zenmerel.tdBusiness.util.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements OnClickListener {
	private LinearLayout mHotelManagement;
	private LinearLayout mSalesman;
	private LinearLayout mGenerationRecoder;
	private LinearLayout mMyMessage;
	private ImageView mQr;
	/**
	 * This flag is static, so it is shared by every HomeActivity instance. It is also
	 * written from the Timer's background thread.
	 */
	private static Boolean isExit = false;
	Timer tExit = new Timer();
	/**
	 * Runs 2000 ms after a warning back press. It closes the exit window so a later press
	 * warns again instead of exiting.
	 */
	TimerTask task() { return new TimerTask() {
		@Override
		public void run() {
			isExit = false; // 取消退出
		}
	}; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		LittleApp.getInstance().addActivity(HomeActivity.this);

		initView();

	}

	private void initView() {
		mHotelManagement = (LinearLayout) findViewById(R.id.hotel_management);
		mSalesman = (LinearLayout) findViewById(R.id.salesman);
		mGenerationRecoder = (LinearLayout) findViewById(R.id.generation_recoder);
		mMyMessage = (LinearLayout) findViewById(R.id.my_message);

		title = (TextView) findViewById(R.id.tv_title);
		title.setText("壹号码业务员终端");

		mQr = (ImageView) findViewById(R.id.iv_qrbtn);
		mQr.setOnClickListener(this);

		mHotelManagement.setOnClickListener(this);
		mSalesman.setOnClickListener(this);
		mGenerationRecoder.setOnClickListener(this);
		mMyMessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hotel_management:
			AppUtil.Intent(HomeActivity.this, HotelManagementActivity.class);
			break;

		case R.id.salesman:
			AppUtil.Intent(HomeActivity.this, SellerListActivity.class);
			break;

		case R.id.generation_recoder:
			AppUtil.Intent(HomeActivity.this, GenerationRecoderActivity.class);
			break;

		case R.id.my_message:
			AppUtil.Intent(HomeActivity.this, MyMessageActivity.class);
			break;

		case R.id.iv_qrbtn:
			AppUtil.Intent(HomeActivity.this, CaptureActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Back twice within 2000 ms to finish. The first press only warns and arms the timer. This
	 * method returns false for every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(HomeActivity.this, "再按一次后退键退出程序",
						Toast.LENGTH_SHORT).show();
				// A TimerTask can be scheduled only once, so each warning schedules a new one.
				tExit.schedule(task(), 2000);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		tExit.cancel();
		isExit = false;
		super.onDestroy();
	}

}
