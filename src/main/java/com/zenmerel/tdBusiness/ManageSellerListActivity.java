/*
 * Shows the waiters of one hotel, whose id and details come from the launching intent's extras.
 * requestData2 fetches the list with fixed arguments. initData2 sets the count text, hands the
 * list to the adapter and resizes the ListView to its full content height, so the whole list
 * scrolls inside MyScrollView. Tapping a row opens SellerDetalActivity with that waiter's and the
 * hotel's fields, and any return from it reloads the list. A copy of the count bar is laid out
 * over the content and pinned to the top once scrolling passes the in-content bar.
 */
package com.zenmerel.tdBusiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerel.tdBusiness.adapter.HotelDetailSellerAdapter;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.HotelSallerItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.util.CityUtil;
import com.zenmerel.tdBusiness.view.MyScrollView;

import java.util.List;

public class ManageSellerListActivity extends BaseActivity implements
        MyScrollView.OnScrollListener, View.OnClickListener {
    private LinearLayout mBuyLayout, mTopBuyLayout;
    private MyScrollView myScrollView;
    TextView textCount;
    ListView mlistView;
    private ArrayAdapter<String> arr_adapter;
    CityUtil city;
    /**
     * The hotel fields are only passed on to the detail screen. id is the hotel id used in the
     * request.
     */
    String hotelName, hotelArea, hotelAddres, id;
    private int position;
    HotelDetailSellerAdapter adapter;
    Context context;
    List<HotelSallerItem.Saler> list;
    private String statue, saleId, createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_seller_list_main);
        // The activity must be started with extras that include "id". Without extras, getExtras()
        // returns null and these calls throw.
        Bundle bundle = getIntent().getExtras();
        hotelName = bundle.getString("hotelName");
        hotelArea = bundle.getString("hotelArea");
        hotelAddres = bundle.getString("hotelAddres");
        createTime = bundle.getString("createTime");
        city = new CityUtil(this);
        id = getIntent().getExtras().getString("id");
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("管理服务员");
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mlistView = (ListView) findViewById(R.id.listView1);
        myScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mBuyLayout = (LinearLayout) findViewById(R.id.buy);
        mTopBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);
        // The count text lives in the pinned top bar, so initData2 updates the bar that stays
        // visible.
        textCount = (TextView) mTopBuyLayout
                .findViewById(R.id.hotel_saler_list_item_name);

        myScrollView.setOnScrollListener(this);
        // Calling onScroll after every layout pass places the top bar before any scrolling and
        // again after the list height changes. A layout pass would otherwise reset the position
        // set by layout().
        findViewById(R.id.scrollView).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScroll(myScrollView.getScrollY());
                    }
                });
        context = ManageSellerListActivity.this;

        adapter = new HotelDetailSellerAdapter(context);
        // No adapter is set yet, so this returns at once. The real sizing happens in initData2.
        setListViewHeightBasedOnChildren(mlistView);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ManageSellerListActivity.this.position = position;
                Intent mIntent = new Intent(ManageSellerListActivity.this.context,
                        SellerDetalActivity.class);
                Bundle bundle = new Bundle();
                // Rows exist only after initData2 has set the adapter, so list is filled whenever
                // this runs.
                HotelSallerItem.Saler item = list.get(position);
                bundle.putString("name", item.getSaleName());
                bundle.putString("code", item.getSaleCode());
                bundle.putString("phone", item.getPhone());
                bundle.putString("idnum", item.getIdCard());
                bundle.putString("currentNum", item.getCurrentNum());
                bundle.putString("exchangeNum", item.getExchangeNum());
                // The hotel address goes under both "address" and "hotelAddres".
                bundle.putString("address", hotelAddres);
                bundle.putString("hotelAddres", hotelAddres);
                bundle.putString("area", hotelArea);
                bundle.putString("hotelname", hotelName);
                bundle.putString("hotelId", ManageSellerListActivity.this.id);
                bundle.putString("createTime", createTime);
                bundle.putString("statue", item.getStatus());
                bundle.putString("saleId", item.getSaleId());
                mIntent.putExtras(bundle);
                // onActivityResult reloads regardless of request or result code, so even a back
                // press from the detail screen refreshes the list.
                startActivityForResult(mIntent, 1);

            }
        });
        requestData2();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        requestData2();
    }

    @Override
    public void requestMore() {

    }

    /**
     * The arguments are fixed, so every call makes the same request and replaces the whole list.
     */
    private void requestData2() {
        AppParser parser = new AppParser(HotelSallerItem.class);
        parser.setHttpUriRequest(AppUrl.getSale(id, "1", "100"));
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

    /**
     * On a timeout, judgeLogin is called. Any code other than Success then returns early, leaving
     * the previous count and list on screen.
     */
    private void initData2(AppParser parser) {
        Log.e("服务员listSale返回", parser.getMsg());
        if (parser.getCode() == BasicParser.TimeOut) {
            AppUtil.judgeLogin();
        }
        if (parser.getCode() != BasicParser.Success) {
            return;
        }
        String conuntString = parser.getObj().optString("saleCount");
        // An empty or missing saleCount shows as 0, giving "目前共有0名服务员".
        if (TextUtils.isEmpty(conuntString)) {
            conuntString = "0";
        }
        textCount.setText("目前共有" + conuntString + "名服务员");

        HotelSallerItem item = new HotelSallerItem();

        // The same response object is parsed again into the waiter list. The adapter gets the new
        // list, and the height is measured again for the new row count.
        item.parse(parser.getObj());
        list = item.getSalerList();

        adapter.setList(list);
        mlistView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(mlistView);

    }

    // Pins the top bar once the scroll passes the in-content bar.
    @Override
    public void onScroll(int scrollY) {
        // Say the in-content bar is at top 400. At scrollY 150, max gives 400 and the copy sits
        // over the real bar. At scrollY 520, it gives 520 and the copy stays at the top edge of
        // the visible area.
        int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());
        mTopBuyLayout.layout(0, mBuyLayout2ParentTop,
                mTopBuyLayout.getWidth(), mBuyLayout2ParentTop
                        + mTopBuyLayout.getHeight());

    }

    /**
     * Adds the measured height of every row plus one divider between each pair, then sets that as
     * the ListView height so it shows all rows without scrolling itself. For example, 3 rows of
     * 120 px with a 2 px divider give 360 + 2 × 2 = 364. Each row view is built fresh from the
     * adapter and measured with 0, 0 specs.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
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
        }
    }

}
