/*
 * Paged list of cash-account statement entries for the accountId passed in the intent.
 * getAccountDetail posts accountId, currentPage and a page size of 25 as one paramMap form field.
 * Its callback either replaces the list on refresh or appends to it on load more, as chosen by
 * mNeedRefresh. onCreate, pull-to-refresh and a tap on the empty view all load page 1; load more
 * advances mPageNum and steps it back if the request fails. MyAdapter renders each Trade with a
 * label and a signed amount chosen by its operate type.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.bean.Trade;
import com.lorvolia.owner.bean.TradeList;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {
	ImageView account_detail_back;
	XListView account_detail_listView;
	TextView myText;
	/**
	 * Shared backing list: MyAdapter holds this same reference, so clearing or appending here
	 * changes what the list shows after notifyDataSetChanged.
	 */
	private List<Trade> mListItem = new ArrayList<Trade>();
	String accountId = "";
	int mPageNum = 1;
	MyAdapter mAdapter;
	TradeList mList;
	/**
	 * True when the next reply should replace the list and build a new adapter, false when it
	 * should append. It starts true, so the first load creates mAdapter.
	 */
	Boolean mNeedRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_layout);
		accountId = getIntent().getStringExtra("accountId");
		initView();
		getAccountDetail();
	}

	private void initView() {
		myText = (TextView) findViewById(R.id.myText);
		account_detail_back = (ImageView) findViewById(R.id.account_detail_back);
		account_detail_listView = (XListView) findViewById(R.id.account_detail_listView);
		account_detail_listView.setXListViewListener(this);
		account_detail_listView.setEmptyView(myText);

		account_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The empty view doubles as a retry that reloads page 1.
		myText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mNeedRefresh = true;
				mPageNum = 1;
				getAccountDetail();
			}
		});
	}

	@Override
	public void onRefresh() {
		mNeedRefresh = true;
		mPageNum = 1;
		getAccountDetail();
		// Stops the pull indicators at once while the request is still running; mLoadView covers
		// the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		mNeedRefresh = false;
		// Advanced before the request so the reply is for the next page; onError undoes it.
		mPageNum++;
		getAccountDetail();
		onLoad();
	}

	private void onLoad() {
		account_detail_listView.stopRefresh();
		account_detail_listView.stopLoadMore();
		account_detail_listView.setRefreshTime("刚刚");
	}

	private void getAccountDetail() {
		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			json.put("accountId", accountId);
			json.put("currentPage", String.valueOf(mPageNum));
			json.put("showCount", "25");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.post()
				.url("http://pay.carservice.example/restful/account/getCashAccountStatement.do")
				.addParams("paramMap", json.toString())
				.build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						mLoadView.dismiss();
						try {
							Log.i("账户明细", response);
							JSONObject json = new JSONObject(response);
							// Only code "000" is handled as success; any other code shows the
							// server's message field as a toast.
							if (json.getString("code").equals("000")) {
								mList = new Gson().fromJson(response,
										TradeList.class);
								// A full page of 25 rows enables load more and a shorter one
								// disables it: 25 rows leave it on, 12 rows turn it off.
								if (mList.getAccountStatementList().size() >= 25) {
									account_detail_listView.setPullLoadEnable(true);
								} else {
									account_detail_listView.setPullLoadEnable(false);
								}
								if (mNeedRefresh) {
									mListItem.clear();
								}
								for (int i = 0; i < mList.getAccountStatementList()
										.size(); i++) {
									mListItem.add(mList
											.getAccountStatementList().get(i));
								}
								// A refresh builds a new adapter over mListItem; a load more
								// relies on the adapter made by an earlier refresh and only
								// notifies it.
								if (mNeedRefresh) {
									mAdapter = new MyAdapter(
											AccountDetailActivity.this,
											mListItem);
									account_detail_listView
											.setAdapter(mAdapter);
								}
								mAdapter.notifyDataSetChanged();
							} else {
								DialogUtils.showToast(
										AccountDetailActivity.this,
										json.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						mLoadView.dismiss();
						e.printStackTrace();
						// A failed load more steps the page back. For example, if page 3 fails,
						// mPageNum returns to 2, so the next pull asks for page 3 again. A failed
						// refresh stays on page 1.
						if (!mNeedRefresh) {
							mPageNum--;
						}
						// 提示
						DialogUtils.showToast(AccountDetailActivity.this,
								"系统繁忙");
					}
				});
	}

	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<Trade> mList;

		public MyAdapter(Context mContext, List<Trade> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			// A recycled row keeps its Holder in the view tag, so the view lookups run only when a
			// row is first inflated.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.account_trade_item, null);
				holder = new Holder();
				holder.timeTv = (TextView) view
						.findViewById(R.id.trade_list_item_time_tv);
				holder.typeTv = (TextView) view
						.findViewById(R.id.trade_list_item_content_tv);
				holder.descTv = (TextView) view
						.findViewById(R.id.trade_list_item_desc_tv);
				holder.cashTv = (TextView) view
						.findViewById(R.id.trade_list_item_cash_tv);
				holder.currentCashTv = (TextView) view
						.findViewById(R.id.trade_list_item_current_cash_tv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Trade bean = mList.get(position);
			holder.timeTv.setText(bean.getOperateTimeStr());
			holder.descTv.setText(bean.getRemarks());
			// Every row hides the balance view and shows the amount view.
			holder.currentCashTv.setVisibility(View.GONE);
			holder.cashTv.setVisibility(View.VISIBLE);

			String type = bean.getOperateType();
			// Types 01, 05 and 06 show a plus amount; 02 and 07 show minus the amount; 03, 04 and
			// 08 show minus the frozen amount. Example: type 02 with amount 5 prints "-5元".
			if (type.equals("01") || type.equals("05") || type.equals("06")) {
				holder.typeTv.setText("收入");
				holder.cashTv.setText("+" + bean.getAmountYuan() + "元");
			} else if (type.equals("02")) {
				holder.typeTv.setText("支出");
				holder.cashTv.setText("-" + bean.getAmountYuan() + "元");
			} else if (type.equals("03")) {
				holder.typeTv.setText("预授权");
				holder.cashTv.setText("-" + bean.getFreezeAmountYuan() + "元");
			} else if (type.equals("04")) {
				holder.typeTv.setText("预授权撤销");
				holder.cashTv.setText("-" + bean.getFreezeAmountYuan() + "元");
			} else if (type.equals("07")) {
				holder.typeTv.setText("预授权完成");
				holder.cashTv.setText("-" + bean.getAmountYuan() + "元");
			} else if (type.equals("08")) {
				holder.typeTv.setText("重新预授权");
				holder.cashTv.setText("-" + bean.getFreezeAmountYuan() + "元");
			}

			return view;
		}

		class Holder {
			TextView timeTv;// 时间
			TextView typeTv;// 类型
			TextView descTv;// 描述
			TextView cashTv;// 金额
			TextView currentCashTv;// 余额
		}
	}

}
