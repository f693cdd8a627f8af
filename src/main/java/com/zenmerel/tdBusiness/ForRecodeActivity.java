/*
 * Shows exchange records page by page. The list loads page 1 on open and again on each new search,
 * triggered by the keyboard action or the search text. requestMore fetches the next page when
 * MyScrollView asks for it. One shared listener passes every response to initData2, which uses
 * pageIndex to choose between replacing and appending the adapter's list. A header copy,
 * mTopBuyLayout, is re-laid out on every scroll and global layout so it stays pinned once the
 * original mBuyLayout would scroll past.
 */
package com.zenmerel.tdBusiness;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerel.tdBusiness.adapter.RecodeAdapter;
import com.zenmerel.tdBusiness.parser.AppParser;
import com.zenmerel.tdBusiness.parser.BasicParser;
import com.zenmerel.tdBusiness.parser.GetSalesmanInfoItem;
import com.zenmerel.tdBusiness.task.OnProtocolTaskListener;
import com.zenmerel.tdBusiness.task.ProtocolTask;
import com.zenmerel.tdBusiness.util.AppUrl;
import com.zenmerel.tdBusiness.view.MyListView;
import com.zenmerel.tdBusiness.view.MyScrollView;

import java.util.List;

/*
 * 查看兑换记录的界面
 */
public class ForRecodeActivity extends BaseActivity implements View.OnClickListener,MyScrollView.OnScrollListener{

    private EditText auto;
    private TextView scarch;
    Context context;
    private RecodeAdapter mAdapter;
    MyListView mlistView;
    private MyScrollView myScrollView;
    private LinearLayout mBuyLayout;
    private LinearLayout mTopBuyLayout;
    private TextView numCount;
    
    /**
     * Holds the search text read once at startup for the first request; later searches read the
     * EditText directly.
     */
    private String content;
    /**
     * 1-based page number. It is reset to 1 for every new search and increased by requestMore, and
     * initData2 reads it to decide whether to replace or append.
     */
    private int pageIndex =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_recode);
        initView();
    }
    
    private void initView(){
        context = this;
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("兑换记录");
        
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        
        scarch = (TextView)findViewById(R.id.text_search);
        scarch.setOnClickListener(this);
        auto = (EditText)findViewById(R.id.search_list_edit);
        auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search or send IME action or an Enter key. The event can be null for
                // IME actions, so it is checked before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = auto.getText().toString();
                    // Reset before the request so the response replaces the list instead of adding
                    // to it.
                    pageIndex = 1;
                    requestData2(content, pageIndex, 20);
                    return true;
                }
                return false;
            }
        });
        
        mlistView = (MyListView) findViewById(R.id.listView1);
        mAdapter = new RecodeAdapter(context);
        mlistView.setAdapter(mAdapter);

        myScrollView = (MyScrollView)findViewById(R.id.scrollView);
        mBuyLayout = (LinearLayout)findViewById(R.id.buy);
        mTopBuyLayout = (LinearLayout)findViewById(R.id.top_buy_layout);
        numCount = (TextView)mTopBuyLayout.findViewById(R.id.hotel_saler_list_item_name);

        myScrollView.setOnScrollListener(this);
        // Re-applies the header position after every layout pass, so it is placed correctly before
        // any scroll happens and after new rows change the height.
        findViewById(R.id.scrollView).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                onScroll(myScrollView.getScrollY());
            }
        });
        content = auto.getText().toString();
        pageIndex = 1;
        requestData2(content,1,20);  
    }
    /*
     * 获取兑换记录
     */
    OnProtocolTaskListener mOnProtocolTaskListener2 = new OnProtocolTaskListener() {
        // Shared by every record request; the cast holds because requestData2 always executes an
        // AppParser.
        @Override
        public void onPostExecute(BasicParser parser) {
            initData2((AppParser) parser);
        }
    };

    /**
     * Page index and size are sent as strings, and every caller in this class uses a size of 20.
     */
    private void requestData2(String searchContent,int pageIndex,int pageSize){
        AppParser parser2 = new AppParser(GetSalesmanInfoItem.class);
        parser2.setHttpUriRequest(AppUrl.saleExchangeRecord(searchContent,String.valueOf(pageIndex),String.valueOf(pageSize)));

        ProtocolTask task2 = new ProtocolTask();
        task2.setOnProtocolTaskListener(mOnProtocolTaskListener2);

        task2.execute(parser2);
    }

    /**
     * Nothing is updated when the response has no obj. A missing or empty saleCount is shown as 0.
     */
    private void initData2(AppParser parser){
        Log.e("查看兑换记录",parser.getMsg());
        if (parser.getObj()!=null) {


            String hotelnum = parser.getObj().optString("saleCount");
            if(TextUtils.isEmpty(hotelnum)){
                hotelnum ="0";
            }
            numCount.setText("目前共"+hotelnum+"条记录");

            List<GetSalesmanInfoItem> list = (List<GetSalesmanInfoItem>) parser.getList();
            // Reads the field, not the requested page, so page 1 replaces the list and any later
            // page, such as 3 after two requestMore calls, is appended.
            if (pageIndex==1) {
                mAdapter.setList(list);
            }else{
                mAdapter.addList(list);
            }
            // Hides the keyboard once data arrives, after a search made from the EditText.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(auto.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            break;
        case R.id.text_search:
            // An empty query is sent the same way as a typed one, always from page 1.
            if (auto.getText().toString().equals("")) {
                pageIndex = 1;
                requestData2(auto.getText().toString(),1,20);

            }
            else{
                pageIndex = 1;
                requestData2(auto.getText().toString(),1,20);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(int scrollY) {

        // Keeps the header at the original layout's top until scrolling passes it. With mBuyLayout
        // top 300, scrollY 100 gives 300 and scrollY 450 gives 450, which pins the header at the
        // visible top.
        int mBuyLayout2ParentTop = Math.max(scrollY,mBuyLayout.getTop());
        mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(), mBuyLayout2ParentTop + mTopBuyLayout.getHeight());
    }

    @Override
    public void requestMore() {
        // The page is increased before the request, so the response sees pageIndex above 1 and
        // appends. No last-page limit is checked here.
        pageIndex++;
        requestData2(auto.getText().toString(),pageIndex,20);
    } 
}
