/*
 * Offers two entries, and both open GenerationCoderActivity: one passes "type" 2 for registration
 * codes and the other passes 1 for exchange codes. The back arrow finishes this screen.
 */
package com.zenmerel.tdBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class GenerationRecoderActivity extends BaseActivity implements OnClickListener {

	private ImageView recode;
	private ImageView change;
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generation_recoder);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("生成码");
		
		mBack = (ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		
		recode = (ImageView) findViewById(R.id.recode_code);
		change = (ImageView) findViewById(R.id.recode_change);
		
		recode.setOnClickListener(this);
		change.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A new Bundle is built on every click, but only the two code entries put a value in it
		// and attach it to the intent.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.recode_code:
			mIntent = new Intent(this,GenerationCoderActivity.class);
			// With type 2, GenerationCoderActivity calls requestRegisterData when a hotel is
			// tapped.
			bundle.putInt("type", 2);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		case R.id.recode_change:
			mIntent = new Intent(this,GenerationCoderActivity.class);
			// With type 1, the target screen shows the exchange-code title and caption and calls
			// requestChangeData when a hotel is tapped.
			bundle.putInt("type", 1);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

}
