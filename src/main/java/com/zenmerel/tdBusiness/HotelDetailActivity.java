/*
 * Shows one hotel's details from the launching Intent's extras, loads its salespeople from the
 * server, and offers editing, calling and a QR registration code. initView fills the text views
 * from the extras and then calls requestData2, whose listener passes the reply to initData2 to
 * fill the seller adapter and wire item clicks. The hotel fields are shared state: they are sent
 * to the edit and seller screens, and onActivityResult overwrites them with returned values before
 * refreshing. requestRegisterData opens showPopWindow when the reply is usable, and touching that
 * popup calls closePopupWindow.
 */
package com.zenmerel.tdBusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.zenmerel.tdBusiness.adapter.HotelDetailSellerAdapter;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.GetSaleItem;
import com.zenmerel.tdBusiness.parser.HotelSallerItem;
import com.zenmerel.tdBusiness.parser.UserItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.view.MyListView;
import com.zxing.encoding.EncodingHandler;

import java.util.List;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Hotel fields are read from the extras under the keys id, name, code, tell, area, address and
	 * hotelStatue, and the edit screen is sent them under the same keys.
	 */
	String hotelId;
	String hotelName;
	String hotelCode;
	String hotelTell;
	String hotelArea;
	String hotelAddres;
	String hotelStatue;
	String name,address,num,area;
	private ScrollView myScrollView;
	private MyListView mlistView;
	Context context;
	private HotelDetailSellerAdapter adapter;
	private TextView mHotel_detail_name,mHotel_detail_area,mHotel_detail_address,mHotel_detail_phone;
	private PopupWindow popWindow;
	private TextView hotel_detail_recode,hotelDetailPhone;
	/**
	 * Latest seller list set by initData2; item clicks index into it, so it has to match what the
	 * adapter shows.
	 */
	List<HotelSallerItem.Saler> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detail);
		initView();
	}

	private void initView() {
		context=this;
		// getExtras must be non-null, so this screen has to be started with the hotel bundle, as
		// HotelManagementActivity does.
		Bundle bundle=getIntent().getExtras();
		hotelId=bundle.getString("id");
		hotelName=bundle.getString("name");
		hotelCode=bundle.getString("code");
		hotelTell=bundle.getString("tell");
		hotelArea=bundle.getString("area");
		hotelAddres=bundle.getString("address");
		hotelStatue=bundle.getString("hotelStatue");
		hotel_detail_recode=(TextView) findViewById(R.id.hotel_detail_recode);
    	mHotel_detail_name=(TextView) findViewById(R.id.hotel_detail_name);
    	mHotel_detail_area=(TextView) findViewById(R.id.hotel_detail_area);
    	mHotel_detail_address=(TextView) findViewById(R.id.hotel_detail_address);
    	mHotel_detail_phone=(TextView) findViewById(R.id.hotel_detail_phone);
    	mHotel_detail_name.setText(hotelName);
    	mHotel_detail_area.setText(hotelArea);
    	mHotel_detail_address.setText(hotelAddres);
    	mHotel_detail_phone.setText(hotelTell);
		title=(TextView) findViewById(R.id.tv_title);
		mSettings=(TextView) findViewById(R.id.tv_title_right);
		mSettings.setVisibility(View.VISIBLE);
		String displayName=hotelName;
		// Names longer than six characters are cut to six plus two dots, e.g. an eight-character
		// name shows its first six characters followed by ".."; hotelName must be non-null here.
		if(displayName.length()>6){
			displayName=displayName.substring(0, 6)+"..";
		}
		title.setText(displayName);
		mSettings.setText("编辑");
		mBack=(ImageView) findViewById(R.id.iv_title_left);
		mBack.setVisibility(View.VISIBLE);
		myScrollView=(ScrollView) findViewById(R.id.hotel_detail_scroll);
		myScrollView.smoothScrollTo(0, 0);//加入smoothscrolto（0，0）防止scrollview自动滚动
		mlistView=(MyListView) findViewById(R.id.hotel_salls_list);
		hotelDetailPhone=(TextView) findViewById(R.id.hotel_detail_phone);
		adapter=new HotelDetailSellerAdapter(context);
		mlistView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(mlistView);
		context=this;
		mSettings.setOnClickListener(this);
		mBack.setOnClickListener(this);
		hotel_detail_recode.setOnClickListener(this);
		hotelDetailPhone.setOnClickListener(this);
		requestData2();
	}

	
	/**
	 * Fixes a ListView's height to the sum of its rows' measured heights plus the dividers between
	 * them, so every row shows inside the enclosing scroll view. Each row is built with getView
	 * and measured unconstrained; e.g. three 40px rows with a 2px divider give 120 + 2*2 = 124px.
	 * Nothing changes when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		final int len=listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			Intent mIntent=new Intent(HotelDetailActivity.this,EditHotelActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("id", hotelId);
			bundle.putString("name",hotelName);
			bundle.putString("code",hotelCode);
			bundle.putString("tell",hotelTell);
			bundle.putString("area",hotelArea);
			bundle.putString("address",hotelAddres);
			bundle.putString("hotelStatue", hotelStatue);
			mIntent.putExtras(bundle);
			// Request code 2 marks the edit screen, so onActivityResult knows to copy the edited
			// fields back.
			startActivityForResult(mIntent, 2);
			break;
		case R.id.hotel_detail_recode:
			requestRegisterData(hotelId);
			break;
		case R.id.hotel_detail_phone:
			// The empty check uses the hotelTell field, but the dialog shows and dials the number
			// currently displayed; after initView and after an edit result both hold the same
			// value.
			final String tell=hotelDetailPhone.getText().toString();
			if(TextUtils.isEmpty(hotelTell)){
				Toast.makeText(HotelDetailActivity.this, "电话为空", 300).show();
			}else{
			new AlertDialog.Builder(this)
			.setMessage(hotelName+":"+"\n"+tell)
			.setPositiveButton("拨打",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly instead of opening the dialer first.
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tell));
					startActivity(intent);
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Asks the server for the hotel's registration code. A closed-hotel code shows the server's
	 * message in a dialog. Any other code with a reply object reads registerCodeUrl and shows it
	 * as a QR code. A timeout code first runs the login check and then still falls through to
	 * these branches.
	 */
	private void requestRegisterData(String hotelId) {
		AppParser parser = new AppParser(UserItem.class);	
		parser.setHttpUriRequest(AppUrl.createRegisterCode(hotelId));
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener( new OnProtocolTaskListener()
		{
			@Override
			public void onPostExecute(BasicParser parser) {
				if(parser.getCode()==BasicParser.TimeOut){
					AppUtil.judgeLogin();
				}
			if (parser.getCode() == BasicParser.CloseedHotel) {
				new AlertDialog.Builder(HotelDetailActivity.this).setMessage(parser.getMsg()).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				
			}else{
				if(parser.getObj()!=null){
				String url=parser.getObj().optString("registerCodeUrl");
				//内容-url QRcode(Bitmap)-showPopWindow()这里获取二维码
				showPopWindow(context,url);
				}
			}
			}
		});
		task.execute(parser);
	}
	

	// 弹出二维码带登记码的界面   地址
	private void showPopWindow(Context context,String  url) {
		// Inflates the popup into a focusable 700x800 window; an empty url leaves the image blank,
		// otherwise the url is encoded as a 350-pixel QR bitmap.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopWindow = inflater.inflate(R.layout.pop_showcode, null, false);
		popWindow = new PopupWindow(vPopWindow, 700, 800, true);
		ImageView popimage=(ImageView) vPopWindow.findViewById(R.id.pop_image);
		try {
			if(!url.equals("")){
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, 350);
				popimage.setImageBitmap(qrCodeBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// The activity window is dimmed to 70% opacity while the popup is up; the dismiss listener
		// restores full opacity however the popup closes.
		backgroundAlpha(0.7f);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		popWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Any touch on the popup content closes it; returning false leaves the event unconsumed.
		vPopWindow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
	}
	
	/**
	 * Changes the opacity of this activity's whole window, which is how the screen behind the
	 * popup fades.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.alpha = bgAlpha; //0.0-1.0  
        getWindow().setAttributes(lp);  
	}
	private void closePopupWindow() {
		// The null and isShowing checks make repeated touches harmless, and clearing popWindow
		// means only the first touch dismisses. Opacity is reset here as well as in the dismiss
		// listener.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			popWindow = null;
			WindowManager.LayoutParams params = ((Activity) context)
					.getWindow().getAttributes();
			params.alpha = 1f;
			((Activity) context).getWindow().setAttributes(params);
		}
	}
	
	/**
	 * Hands the seller-list reply to initData2 when the task finishes.
	 */
	OnProtocolTaskListener mOnProtocolTaskListener2=new OnProtocolTaskListener() {
		
		@Override
		public void onPostExecute(BasicParser parser) {
			initData2((AppParser)parser);
			
		}
	};

	/**
	 * Requests page "1" with page size "50" of sellers for the current hotelId; a later hotelId
	 * from onActivityResult is used on the next call.
	 */
	private void requestData2() {
		AppParser parser=new AppParser(GetSaleItem.class);
		parser.setHttpUriRequest(AppUrl.getSale(hotelId, "1", "50"));
		ProtocolTask task=new ProtocolTask();
		task.setOnProtocolTaskListener(mOnProtocolTaskListener2);
		task.execute(parser);
		
	}
	/**
	 * After a 2009 code the login check runs. Only a successful reply replaces the list.
	 */
	private void initData2(AppParser parser) {
		Log.e("酒店服务员getSale返回",parser.getMsg());
		if(parser.getCode()==BasicParser.TimeOut){
			AppUtil.judgeLogin();
		}
		if(parser.getCode()!=BasicParser.Success){
			return;
		}
		parser.getObj().optString("saleCount");
		// The reply object is parsed into HotelSallerItem, and its seller list replaces the
		// adapter's contents.
		HotelSallerItem item= new HotelSallerItem();
		item.parse(parser.getObj());
		list=item.getSalerList();
		adapter.setList(list);
		// Setting the adapter again makes the list view rebuild its rows from the new data.
		mlistView.setAdapter(adapter);
		// The listener reads the list field at click time, so it uses the latest reply. The
		// seller's fields and the hotel's name, area, address and id go to the seller screen under
		// request code 1.
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent mIntent=new Intent(context,SellerDetalActivity.class);
				// With NO_HISTORY the seller screen is dropped from the back stack once the user
				// leaves it.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle bundle=new Bundle();
				HotelSallerItem.Saler item = list.get(position);
				bundle.putString("name",item.getSaleName());
				bundle.putString("code",item.getSaleCode());
				bundle.putString("phone",item.getPhone());
				bundle.putString("idnum",item.getIdCard());
				bundle.putString("currentNum",item.getCurrentNum());
				bundle.putString("exchangeNum",item.getExchangeNum());
				bundle.putString("statue",item.getStatus());
				bundle.putString("hotelname", hotelName);
				bundle.putString("area", hotelArea);
				bundle.putString("address", hotelAddres);
				bundle.putString("hotelId", hotelId);
				bundle.putString("saleId", item.getSaleId());
				mIntent.putExtras(bundle);
				startActivityForResult(mIntent, 1);
				
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the seller screen; its "result" extra replaces hotelId before
		// the seller list is reloaded, so data must be non-null here.
		if(requestCode==1){
			// 传入新的id
			hotelId=data.getExtras().getString("result");
			requestData2();
		}
		if(requestCode==2){
			// The edit screen returns values under keys such as hotelName and hotelCode, which
			// differ from the keys this screen sends.
			if(data.getExtras()!=null){
				hotelName=data.getExtras().getString("hotelName");
				hotelCode=data.getExtras().getString("hotelCode");
				hotelAddres=data.getExtras().getString("hotelAddress");
				hotelTell=data.getExtras().getString("hotelTell");
				hotelArea=data.getExtras().getString("hotelArea");
				hotelStatue=data.getStringExtra("hotelStatue");
				mHotel_detail_address.setText(hotelAddres);
				mHotel_detail_area.setText(hotelArea);
				mHotel_detail_name.setText(hotelName);
				mHotel_detail_phone.setText(hotelTell);
				
			}
		}
	}


}
