/*
 * Shows the current user's coal bid records as a paged, pull-to-refresh list filtered by one of
 * three status tabs, and lets the user pay a record that still awaits payment. A list request
 * posts the filter, the page number and the user id, then either replaces or extends the shared
 * record list according to mNeedRefresh before the adapter redraws it. Paying runs in a fixed
 * order: a balance request fills mCashAndCosumerInfo, the password popup is built from it, and the
 * finished password goes into the pay request. A success reply reloads page one.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.BidedRecord;
import com.lorvolia.owner.bean.BidedRecordList;
import com.lorvolia.owner.bean.CashAndCosumerInfo;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.wedgit.OnPasswordInputFinish;
import com.lorvolia.owner.wedgit.PasswordView;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with MyApplication on creation and receives the list's pull-to-refresh and
 * load-more callbacks through IXListViewListener.
 */
public class CoalOrderListActivity extends BaseActivity implements XListView.IXListViewListener{

	XListView mXlistView;
	MyAdapter mAdapter;
	/**
	 * True means the next list reply replaces mList; false means it is appended. Every path that
	 * resets pageNum to 1 also sets this to true.
	 */
	Boolean mNeedRefresh=true;
	/**
	 * Page sent as currentPage, starting at 1. Only onLoadMore increases it; tab clicks, onRefresh
	 * and a successful payment reset it to 1.
	 */
	int pageNum=1;
	/**
	 * Backing data for MyAdapter. Only list replies change it, and they change it on the main
	 * thread just before notifyDataSetChanged.
	 */
	List<BidedRecord> mList=new ArrayList<BidedRecord>();
	TextView unPayTv,payTv,finishedTv,mTextView;
	ImageView backIv;
	/**
	 * Status filter sent as payStatus. Each tab click sets it to "01", "02" or "03", and the first
	 * tab's value is the starting one.
	 */
	private String tradeStatus="01";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.coal_order_layout);
		initView();
	}

	/**
	 * Binds the views, routes their clicks to onClick, highlights the first tab to match the
	 * starting tradeStatus, and loads the first page.
	 */
	private void initView(){
		mXlistView=(XListView) findViewById(R.id.coal_trade_order_listView);
		unPayTv=(TextView) findViewById(R.id.coal_trade_order_unPay_tv);
		payTv=(TextView) findViewById(R.id.coal_trade_order_Pay_tv);
		finishedTv=(TextView) findViewById(R.id.coal_trade_order_finish_tv);
		mTextView=(TextView) findViewById(R.id.myText);
		
		backIv=(ImageView) findViewById(R.id.coal_trade_order_back);
		mTextView.setOnClickListener(this);
		backIv.setOnClickListener(this);
		unPayTv.setOnClickListener(this);
		payTv.setOnClickListener(this);
		finishedTv.setOnClickListener(this);
		
		unPayTv.setBackgroundColor(getResources().getColor(R.color.register_background_color));
		payTv.setBackgroundColor(getResources().getColor(R.color.white));
		finishedTv.setBackgroundColor(getResources().getColor(R.color.white));
		
		mXlistView.setXListViewListener(this);
		// Shows mTextView while the adapter is empty. Because mTextView also has a click listener,
		// tapping it retries the request.
		mXlistView.setEmptyView(mTextView);
		
		mAdapter=new MyAdapter(this);
		mXlistView.setAdapter(mAdapter);
		
		getCoalOrderListInfo();
	}
	/**
	 * Sends one page request with the current tradeStatus and pageNum. The coal name and coal type
	 * filters are sent as empty strings. The reply handler then merges the page into mList
	 * according to mNeedRefresh.
	 */
	private void getCoalOrderListInfo(){
		
		mLoadView.show();
		
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("coalName", "");
			jsonObject.put("coalType", "");
			jsonObject.put("payStatus", tradeStatus);
			// Reads the user id from the JSON held by MyApplication. If the key is absent, the
			// catch below only logs it, so the request still goes out without bidedUserId.
			jsonObject.put("bidedUserId", MyApplication.getInstance().getUser_2().getString("userId"));
			jsonObject.put("currentPage", pageNum);
			jsonObject.put("showCount", ConstantsUtils.PAGESIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		OkHttpUtils.postString().url("https://coal-service.example/coltransport/businessCoalBid/getBusinessCoalBidedRecordByPage")
		.content(jsonObject.toString())
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e) {
				mLoadView.dismiss();
				DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
				e.printStackTrace();
			}
			
			// Any reply whose status is not "200" shows a toast and leaves mList and the load-more
			// state as they were.
			@Override
			public void onResponse(String response) {
				mLoadView.dismiss();
				JSONObject mJsonObject;
				try {
					mJsonObject = new JSONObject(response);
					Log.d("煤炭订单列表信息", response);
					if (mJsonObject.getString("status").equals("200")) {
						BidedRecordList mRecordList=new Gson().fromJson(response, BidedRecordList.class);
						// mNeedRefresh is read when the reply arrives, not when the request was
						// sent, so a tab click made in between decides whether the reply replaces
						// or appends.
						if(mNeedRefresh){
							mList.clear();
						}
						// A page shorter than ConstantsUtils.PAGESIZE is taken as the last one.
						// For example, 7 rows when the page size is 10 turns load-more off, and a
						// full 10 turns it back on.
						if(mRecordList.getRows().size()<ConstantsUtils.PAGESIZE){
							mXlistView.setPullLoadEnable(false);
						}else{
							mXlistView.setPullLoadEnable(true);
						}
						for(int i=0;i<mRecordList.getRows().size();i++){
							mList.add(mRecordList.getRows().get(i));
						}
						mAdapter.notifyDataSetChanged();
					}else {
						DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息,json解析错误");
				}
				
			}
		});
	}
	
	/**
	 * Each status tab sets tradeStatus, highlights itself and whitens the other two tabs. It then
	 * restarts paging from page 1 in replace mode before reloading.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.coal_trade_order_back:
			finish();
			break;
		case R.id.coal_trade_order_unPay_tv:
			tradeStatus="01";
			unPayTv.setBackgroundColor(getResources().getColor(R.color.register_background_color));
			payTv.setBackgroundColor(getResources().getColor(R.color.white));
			finishedTv.setBackgroundColor(getResources().getColor(R.color.white));
			mNeedRefresh=true;
			pageNum=1;
			getCoalOrderListInfo();
			break;
		case R.id.coal_trade_order_Pay_tv:
			unPayTv.setBackgroundColor(getResources().getColor(R.color.white));
			payTv.setBackgroundColor(getResources().getColor(R.color.register_background_color));
			finishedTv.setBackgroundColor(getResources().getColor(R.color.white));
			tradeStatus="02";
			mNeedRefresh=true;
			pageNum=1;
			getCoalOrderListInfo();
			break;
		case R.id.coal_trade_order_finish_tv:
			unPayTv.setBackgroundColor(getResources().getColor(R.color.white));
			payTv.setBackgroundColor(getResources().getColor(R.color.white));
			finishedTv.setBackgroundColor(getResources().getColor(R.color.register_background_color));
			tradeStatus="03";
			mNeedRefresh=true;
			pageNum=1;
			getCoalOrderListInfo();
			break;
		// The retry tap reuses the current pageNum and mNeedRefresh as they stand. After a
		// load-more it repeats that page in append mode.
		case R.id.myText:
			getCoalOrderListInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * Moves to the next page in append mode. onLoad runs right after the request is queued, so the
	 * footer stops without waiting for the reply.
	 */
	@Override
	public void onLoadMore() {
		mNeedRefresh=false;
		pageNum++;
		getCoalOrderListInfo();
		onLoad();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh is switched off while the reload is started. onLoad switches it back on
		// straight away.
		mXlistView.setPullRefreshEnable(false);
		mNeedRefresh=true;
		pageNum=1;
		getCoalOrderListInfo();
		onLoad();
	}
	/**
	 * Stops both list indicators, stamps the refresh label with a fixed text, and re-enables
	 * pull-to-refresh.
	 */
	private void onLoad() {
		mXlistView.stopRefresh();
		mXlistView.stopLoadMore();
		mXlistView.setRefreshTime("刚刚");
		mXlistView.setPullRefreshEnable(true);
	}
	
	/**
	 * Reads mList directly, so the row count and rows always match the activity's current list.
	 * Row views are recycled through a ViewHolder kept in the view tag.
	 */
	class MyAdapter extends BaseAdapter{

		Context mContext;
		MyAdapter(Context con){
			mContext=con;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row is inflated only when there is no recycled view. Its child views are
			// looked up once and cached in the tag so later reuses skip findViewById.
			if(convertView==null){
				LayoutInflater mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=mInflater.inflate(R.layout.coal_order_list_item, null);
				mViewHolder=new ViewHolder();
				
				mViewHolder.coal_order_list_item_amount_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_amount_tv);
				mViewHolder.coal_order_list_item_coalname_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_coalname_tv);
				mViewHolder.coal_order_list_item_cash_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_cash_tv);
				mViewHolder.coal_order_list_item_no_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_no_tv);
				mViewHolder.coal_order_list_item_price_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_price_tv);
				mViewHolder.coal_order_list_item_coal_type_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_coal_type_tv);
				mViewHolder.coal_order_list_item_time_tv=(TextView) convertView.findViewById(R.id.coal_order_list_item_time_tv);
				mViewHolder.coal_order_list_item_pay_btn=(Button) convertView.findViewById(R.id.coal_order_list_item_pay_btn);
	 
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			
			final BidedRecord bidedRecord=(BidedRecord) getItem(position);
			mViewHolder.coal_order_list_item_amount_tv.setText(bidedRecord.getBusinessCoalBidedRecord().getBidedAmount());
			mViewHolder.coal_order_list_item_coalname_tv.setText(bidedRecord.getBusinessCoalBidedRecord().getCoalName());
			// The pre-auth amount and the bid price are formatted by Utils.getTradeAmountYuan. The
			// bid amount and bid id are shown as they arrive.
			mViewHolder.coal_order_list_item_cash_tv.setText(Utils.getTradeAmountYuan(bidedRecord.getBusinessCoalBidedRecord().getPreAuthAmount()));
			mViewHolder.coal_order_list_item_no_tv.setText(bidedRecord.getBusinessCoalBidedRecord().getBidedId());
			mViewHolder.coal_order_list_item_price_tv.setText(Utils.getTradeAmountYuan(bidedRecord.getBusinessCoalBidedRecord().getBidedPrice()));
			mViewHolder.coal_order_list_item_coal_type_tv.setText(bidedRecord.getBusinessCoalInfo().getAuctionRule());
			mViewHolder.coal_order_list_item_time_tv.setText("截至时间："+ Utils.getStrTime(bidedRecord.getBusinessCoalBidedRecord().getPayDeadlineTime()));
			
			// The button is set from the record's own payStatus. "01" gives an enabled pay button,
			// "02" a disabled paid label, and "03" to "05" a disabled cancelled label.
			if(bidedRecord.getBusinessCoalBidedRecord().getPayStatus().equals("01")){
				mViewHolder.coal_order_list_item_pay_btn.setBackgroundColor(getResources().getColor(R.color.base_color));
				mViewHolder.coal_order_list_item_pay_btn.setTextColor(getResources().getColor(R.color.white));
				mViewHolder.coal_order_list_item_pay_btn.setText("立即支付");
				mViewHolder.coal_order_list_item_pay_btn.setEnabled(true);
			}
			if(bidedRecord.getBusinessCoalBidedRecord().getPayStatus().equals("02")){
				mViewHolder.coal_order_list_item_pay_btn.setBackgroundColor(getResources().getColor(R.color.white));
				mViewHolder.coal_order_list_item_pay_btn.setTextColor(getResources().getColor(R.color.base_color));
				mViewHolder.coal_order_list_item_pay_btn.setText("已支付");
				mViewHolder.coal_order_list_item_pay_btn.setEnabled(false);
			}
			if(bidedRecord.getBusinessCoalBidedRecord().getPayStatus().equals("03")
					||bidedRecord.getBusinessCoalBidedRecord().getPayStatus().equals("04")
					||bidedRecord.getBusinessCoalBidedRecord().getPayStatus().equals("05")){
				mViewHolder.coal_order_list_item_pay_btn.setBackgroundColor(getResources().getColor(R.color.white));
				mViewHolder.coal_order_list_item_pay_btn.setTextColor(getResources().getColor(R.color.base_color));
				mViewHolder.coal_order_list_item_pay_btn.setText("已取消");
				mViewHolder.coal_order_list_item_pay_btn.setEnabled(false);
			}
			
			// A new listener replaces the previous one on every bind, so a recycled button always
			// acts on the record bound last. The status is checked again here before getBalance is
			// called.
			mViewHolder.coal_order_list_item_pay_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bidedRecord.getBusinessCoalBidedRecord().getPayStatus().equals("01")){
						getBalance(bidedRecord.getBusinessCoalBidedRecord().getBidedId(),bidedRecord.getBusinessCoalBidedRecord().getPreAuthAmount());
					}
				}
			});
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Caches a row's child views so a recycled row can be rebound without new lookups.
		 */
		class ViewHolder{
			TextView coal_order_list_item_amount_tv,coal_order_list_item_coalname_tv,
			coal_order_list_item_cash_tv,coal_order_list_item_no_tv,coal_order_list_item_price_tv,
			coal_order_list_item_coal_type_tv,coal_order_list_item_time_tv;
			Button coal_order_list_item_pay_btn;
		}
	}
	
	/**
	 * Filled by getBalance before showPayPop is called. showPayPop reads the cash balance from it.
	 */
	CashAndCosumerInfo mCashAndCosumerInfo;
	/**
	 * Fetches the user's cash and consumer account info. On code "000" it stores the reply and
	 * opens the pay popup for the given bid; any other code shows the server's message.
	 */
	private void getBalance(final String bidedId, final String amount) {

		mLoadView.show();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
			jsonObject.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Unlike the JSON-body requests, this one sends the user JSON as a single form parameter
		// named paramMap.
		com.zhy.http.okhttp.OkHttpUtils.post()
		.url("https://payment-service.example/restful/account/getCashConsumerAccountInfo.do")
		.addParams("paramMap", jsonObject.toString())
		.build()
		.execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				mLoadView.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				mLoadView.dismiss();
				System.out.println("===账户余额="+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					
					if(jsonObject.getString("code").equals("000")){
						mCashAndCosumerInfo = (new Gson()).fromJson(response, CashAndCosumerInfo.class);
						showPayPop(bidedId,amount);
					}else{
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A reply that fails to parse is only logged, so no popup opens and no message
					// is shown.
					e.printStackTrace();
				}
			}
		});
	}
	
	PopupWindow mPopupWindow;
	/**
	 * Builds a focusable popup with the user's name, account and mobile, the amount to pay and the
	 * cash balance. The password pad stays hidden until the popup's pay button is pressed.
	 */
	private void showPayPop(final String bidedId, final String amount) {
		// This freshly inflated, unattached layout is used only as the anchor that showAtLocation
		// requires.
		View view = getLayoutInflater().inflate(R.layout.coal_order_layout, null);
		View popView = getLayoutInflater().inflate(R.layout.coal_pay_pop, null);
		// The popup is as wide as the parent and as tall as its content. Because it is focusable,
		// the password view can receive input.
		mPopupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		//点击外部不关闭
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));

		
		// Once the full password has been entered, the popup closes and the payment request is
		// sent with that password and the bid chosen in the row.
		final PasswordView pwdView = (PasswordView)popView.findViewById(R.id.pwd_view);
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish(String password) {
				mPopupWindow.dismiss();
				pay(password,bidedId,amount);
			}
		});
		
		TextView coal_pay_pop_account_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_account_tv);
		TextView coal_pay_pop_name_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_name_tv);
		TextView coal_pay_pop_mobile_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_mobile_tv);
		TextView coal_pay_pop_price_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_price_tv);
		TextView coal_pay_pop_cash_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_cash_tv);

		try {
		    coal_pay_pop_name_tv.setText(MyApplication.getInstance().getUser_2().getString("userName"));
		    coal_pay_pop_account_tv.setText(MyApplication.getInstance().getUser_2().getString("userAccount"));
			coal_pay_pop_mobile_tv.setText(MyApplication.getInstance().getUser_2().getString("userMobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		coal_pay_pop_price_tv.setText(Utils.getTradeAmountYuan(amount)+"元");
		// Depends on getBalance having set mCashAndCosumerInfo first. Calling this method on its
		// own would dereference a null field.
		coal_pay_pop_cash_tv.setText("现金账户(账户余额:"+mCashAndCosumerInfo.getCashAccount().getAllUseableBalanceYuan()+"元）");
		
		final Button coal_pay_pop_pay_btn = (Button) popView.findViewById(R.id.coal_pay_pop_pay_btn);
		// The first tap swaps the pay button for the password pad, so the user can only enter a
		// password after choosing to pay.
		coal_pay_pop_pay_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pwdView.setVisibility(View.VISIBLE);
				coal_pay_pop_pay_btn.setVisibility(View.GONE);
			}
		});

		// Anchored at the bottom centre of the window with no offset.
		mPopupWindow.showAtLocation(view,Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sends the password and user identity with the bid id, using payMethod "01". The amount
	 * parameter is not put in the request body.
	 */
	private void pay(String password,String bidedId,String amount) {

		mLoadView.show();
		
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
			jsonObject.put("password", password);
			jsonObject.put("payMethod", "01");
			jsonObject.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
			jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
			jsonObject.put("roleId", MyApplication.getInstance().getUser_2().getString("roleId"));
			// A new order id is made from the current time in milliseconds, so two payments
			// started in the same millisecond would get the same id.
			jsonObject.put("orderId", ""+System.currentTimeMillis());
			jsonObject.put("bidedId", bidedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		OkHttpUtils.postString().url("https://coal-service.example/coltransport/businessCoalBid/payCoalTrade")
		.content(jsonObject.toString())
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				mLoadView.dismiss();
				DialogUtils.showToast(getApplicationContext(), "系统繁忙");
			}
			@Override
			public void onResponse(String response) {
				Log.i("付款", response);
				mLoadView.dismiss();
				JSONObject mJSONObject;
				try {
					mJSONObject = new JSONObject(response);
					// The result sits in the "obj" field as a JSON string, so it is parsed a
					// second time. A missing or non-string obj lands in the catch and shows the
					// parse-failure toast.
					JSONObject jsonObject=new JSONObject(mJSONObject.getString("obj"));
					Log.d("下单返回信息：", response);
					// resultCode "0" counts as success and reloads page 1 in replace mode so the
					// paid row shows its new status. Any other code shows the server's resultMsg.
					if(jsonObject.getString("resultCode").equals("0")){
						DialogUtils.showToast(getApplicationContext(), "付款成功");
						pageNum=1;
						mNeedRefresh=true;
						getCoalOrderListInfo();
					}else {
						DialogUtils.showToast(getApplicationContext(), jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtils.showToast(getApplicationContext(), "付款失败,json解析错误");
				}
			}
		});
	}
}
