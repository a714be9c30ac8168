/*
 * Lists the signed-in owner's reservation orders from a server, one page at a time. Each row can
 * be confirmed, cancelled, or have its cancellation withdrawn. initView wires every listener and
 * starts the first getOrderList call. getOrderList builds a JSON request from waybillSearchType,
 * the search text, the user's role and pageNum, then fills mList when the response arrives.
 * MyAdapter draws mList and sends taps on a row's operation area to dialogs, which call sureOrder,
 * cancleOrder or doWaiverCancelByOwner; each of these reloads page 1 on a "200" status. Callers
 * must set mNeedRefresh and pageNum before calling getOrderList, because its callbacks read them
 * later to choose between replacing and appending rows.
 */
package com.lorvolia.owner.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.OrderBill;
import com.lorvolia.owner.bean.OrderList;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.AuthenticationActivity;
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
 * Implements the XListView listener so that pull-to-refresh and pull-to-load-more reach onRefresh
 * and onLoadMore. The view and mLoadView fields used throughout come from BaseFragment.
 */
public class OrderFragment extends BaseFragment implements XListView.IXListViewListener {

	Button cancleBtn;
	Button moreBtn;
	EditText searchEt;
	PopupWindow mPopupWindow;
	XListView mListView;
	MyAdapter mAdapter;
	/**
	 * Backing list for MyAdapter. Only getOrderList's response callback adds rows, and it clears
	 * the list first when mNeedRefresh is true.
	 */
	private List<OrderBill> mList = new ArrayList<OrderBill>();
	/**
	 * When true, the next list response replaces mList; when false, it appends to it. onError also
	 * reads it, to undo a failed page increment.
	 */
	Boolean mNeedRefresh = true;
	/**
	 * One-based page number sent as currentPage; every reset sets it back to 1.
	 */
	int pageNum = 1;
	/**
	 * Types 1 to 4 send the search text under one field each; types 5 to 7 ignore the text and
	 * send a fixed applyStatus of "1", "2" or "5".
	 */
	int waybillSearchType = 1;// 运单查询类型 1：货源名称，2：发货单位，3：收货单位，4：车牌号码，
								// 5：待确认，6：待认证，7已认证

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. A reused view is first detached from its old
		// parent, since a view can have only one parent; the cast assumes that parent is a
		// FrameLayout.
		if (view == null) {
			view = inflater.inflate(R.layout.order_layout, container, false);
		} else {
			FrameLayout parent = (FrameLayout) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A tag keyed by the view's own id marks that initView has already run for this cached
		// view. Listeners and the first load are then set up once, not on every activity
		// re-creation.
		if (view.getTag(view.getId()) == null) {
			view.setTag(view.getId(), 0);
			initView();
		}
	}

	private void initView() {
		cancleBtn = (Button) view.findViewById(R.id.order_cancle_btn);
		moreBtn = (Button) view.findViewById(R.id.order_more_btn);
		searchEt = (EditText) view.findViewById(R.id.order_select_et);
		// The field starts non-focusable, so a tap reaches the click listener instead of opening
		// the keyboard. Focus is only enabled once a text search is chosen.
		searchEt.setFocusable(false);
		searchEt.setFocusableInTouchMode(false);

		mListView = (XListView) view.findViewById(R.id.order_listView);
		mListView.setXListViewListener(this);
		TextView myText = (TextView) view.findViewById(R.id.myText);
		// The empty view doubles as a retry button: tapping it reloads page 1 with the current
		// filter.
		myText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNeedRefresh = true;
				pageNum = 1;
				getOrderList();
			}
		});
		mListView.setEmptyView(myText);

		// Load-more stays off until a response brings back a full page (see the row-count check in
		// getOrderList).
		mListView.setPullLoadEnable(false);
		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		searchEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only types 1 to 4 change the hint here. For types 5 to 7 the hint is left as set
				// by the popup, yet the field still becomes focusable.
				if (waybillSearchType == 1) {
					searchEt.setHint("请输入货源名称");
				}

				if (waybillSearchType == 2) {
					searchEt.setHint("请输入发货单位");
				}

				if (waybillSearchType == 3) {
					searchEt.setHint("请输入收货单位");
				}

				if (waybillSearchType == 4) {
					searchEt.setHint("请输入车牌号码");
				}
				searchEt.setFocusableInTouchMode(true);
				searchEt.setFocusable(true);
				searchEt.requestFocus();
				cancleBtn.setVisibility(View.VISIBLE);
			}
		});

		// Hidden until a filter is active; pressing it fully resets the search.
		cancleBtn.setVisibility(View.GONE);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");
				searchEt.setHint("请选择搜索类型");
				searchEt.setFocusable(false);
				searchEt.setFocusableInTouchMode(false);
				cancleBtn.setVisibility(View.GONE);
				// Resetting to type 1 with empty text means the next request sends goodsSrcName as
				// "".
				waybillSearchType = 1;
				mNeedRefresh = true;
				pageNum = 1;
				getOrderList();
			}
		});

		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectOrderPop(v);
			}
		});

		searchEt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a query, always from page 1. Returning
				// false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mNeedRefresh = true;
					pageNum = 1;
					getOrderList();
				}
				return false;
			}
		});

		// First load: type 1, empty text, page 1, replacing mList.
		getOrderList();

	}

	private void showSelectOrderPop(View v) {

		View popview = getActivity().getLayoutInflater().inflate(
				R.layout.order_select_pop_layout, null);
		// A full-screen popup; the last argument makes it focusable, so it takes touches and keys
		// while shown.
		mPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		// 0xffffff has a zero alpha byte, so this background draws nothing visible.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));

		TextView goodsNameTv = (TextView) popview
				.findViewById(R.id.order_pop_goods_name_tv);
		TextView sendNameTv = (TextView) popview
				.findViewById(R.id.order_pop_send_name_tv);
		TextView recNameTv = (TextView) popview
				.findViewById(R.id.order_pop_receive_name_tv);
		TextView vehicleNumTv = (TextView) popview
				.findViewById(R.id.order_pop_vehicle_num_tv);
		TextView waitSureTv = (TextView) popview
				.findViewById(R.id.order_pop_waitting_sure_tv);
		TextView waitAuthTv = (TextView) popview
				.findViewById(R.id.order_pop_waitting_auth_tv);
		TextView alreadyAuthTv = (TextView) popview
				.findViewById(R.id.order_pop_aleady_auth_tv);

		goodsNameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a text filter only changes the type and readies the field; no request
				// is sent until the search action fires.
				waybillSearchType = 1;
				searchEt.setText("");
				searchEt.setHint("请输入货源名称");
				searchEt.setFocusableInTouchMode(true);
				searchEt.setFocusable(true);
				searchEt.requestFocus();
				mPopupWindow.dismiss();
			}
		});

		sendNameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waybillSearchType = 2;
				searchEt.setText("");
				searchEt.setHint("请输入发货单位");
				searchEt.setFocusableInTouchMode(true);
				searchEt.setFocusable(true);
				searchEt.requestFocus();
				mPopupWindow.dismiss();
			}
		});

		recNameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waybillSearchType = 3;
				searchEt.setText("");
				searchEt.setHint("请输入收货单位");
				searchEt.setFocusableInTouchMode(true);
				searchEt.setFocusable(true);
				searchEt.requestFocus();
				mPopupWindow.dismiss();
			}
		});

		vehicleNumTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waybillSearchType = 4;
				searchEt.setText("");
				searchEt.setHint("请输入车牌号码");
				searchEt.setFocusableInTouchMode(true);
				searchEt.setFocusable(true);
				searchEt.requestFocus();
				mPopupWindow.dismiss();
			}
		});

		waitSureTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status filters take no text, so the field is locked again and the query runs at
				// once from page 1.
				waybillSearchType = 5;
				searchEt.setFocusable(false);
				searchEt.setFocusableInTouchMode(false);
				searchEt.setHint("待确认");
				cancleBtn.setVisibility(View.VISIBLE);
				mPopupWindow.dismiss();
				mNeedRefresh = true;
				pageNum = 1;
				getOrderList();
			}
		});

		waitAuthTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waybillSearchType = 6;
				searchEt.setFocusable(false);
				searchEt.setFocusableInTouchMode(false);
				searchEt.setHint("待认证");
				cancleBtn.setVisibility(View.VISIBLE);
				mPopupWindow.dismiss();
				mNeedRefresh = true;
				pageNum = 1;
				getOrderList();
			}
		});

		alreadyAuthTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waybillSearchType = 7;
				searchEt.setFocusable(false);
				searchEt.setFocusableInTouchMode(false);
				searchEt.setHint("已认证");
				cancleBtn.setVisibility(View.VISIBLE);
				mPopupWindow.dismiss();
				mNeedRefresh = true;
				pageNum = 1;
				getOrderList();
			}
		});

		// Anchored below the view that was tapped, which is the more button.
		mPopupWindow.showAsDropDown(v);
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 and replaces the list. onLoad runs right after the
		// asynchronous request is queued, so the list's indicators are reset before the response
		// arrives.
		mNeedRefresh = true;
		pageNum = 1;
		getOrderList();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		mNeedRefresh = false;
		// Example: with pageNum at 3 this requests page 4. If that request fails, onError brings
		// it back to 3, so the next pull asks for page 4 again.
		pageNum = pageNum+1;
		getOrderList();
		onLoad();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private void getOrderList() {
		// Shown here and dismissed in both onError and onResponse.
		mLoadView.show();

		JSONObject objUser = MyApplication.getInstance().getUser_2();
		JSONObject json = new JSONObject();
		try {
			// Only one filter field goes into each request, chosen by waybillSearchType. For
			// example, type 6 sends applyStatus "2" and no text.
			if (waybillSearchType == 1) {
				json.put("goodsSrcName", searchEt.getText().toString());
			}
			if (waybillSearchType == 2) {
				json.put("sendUnit", searchEt.getText().toString());
			}
			if (waybillSearchType == 3) {
				json.put("receiveUnit", searchEt.getText().toString());
			}
			if (waybillSearchType == 4) {
				json.put("vehicleNumber", searchEt.getText().toString());
			}
			if (waybillSearchType == 5) {
				json.put("applyStatus", "1");
			}
			if (waybillSearchType == 6) {
				json.put("applyStatus", "2");
			}
			if (waybillSearchType == 7) {
				json.put("applyStatus", "5");
			}

			// Role "R09" sends childUserId with userType "06"; any other role sends userId with
			// "01". A missing key throws JSONException, and the empty catch below then lets the
			// partly filled JSON be sent anyway.
			if (MyApplication.getInstance().getUser_2().getString("roleId")
					.equals("R09")) {
				json.put("userType", "06");
				json.put("userId",
						objUser.getString("childUserId"));
			} else {
				json.put("userType", "01");
				json.put("userId",
						objUser.getString("userId"));
			}
			
			json.put("currentPage", pageNum);
			// The page size sent here is the same constant used to detect the last page in
			// onResponse.
			json.put("showCount", ConstantsUtils.PAGESIZE);

		} catch (JSONException e) {
		}
		OkHttpUtils.postString().url("https://api.example/ownerOrderBill/list")
				.content(json.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(getActivity(), "系统繁忙");
						e.printStackTrace();
						// Only a failed load-more is rolled back; a failed refresh keeps pageNum
						// at 1 and leaves mList unchanged.
						if (!mNeedRefresh) {
							pageNum--;
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onResponse(String arg0) {
						mLoadView.dismiss();
						try {

							JSONObject obj = new JSONObject(arg0);
							// Status is compared as the string "200". Any other value shows the
							// server's "other" field as a toast and leaves mList untouched.
							if (obj.getString("status").equals("200")) {
								OrderList mOrderList = new Gson().fromJson(
										arg0, OrderList.class);

								// Rows are cleared only once new data has arrived, so the old rows
								// stay on screen during the request.
								if (mNeedRefresh) {
									mList.clear();
								}

								// A short page is taken as the last one. With a page size of 10, 7
								// rows turn load-more off and 10 rows turn it on; if page 2 then
								// returns 0 rows, it is turned off again.
								if (mOrderList.getRows().size() < ConstantsUtils.PAGESIZE) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								// Rows are appended in server order after any existing ones.
								for (int i = 0; i < mOrderList.getRows()
										.size(); i++) {
									mList.add(mOrderList.getRows().get(i));
								}
							} else {
								DialogUtils.showToast(getActivity(),
										obj.getString("other"));
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							mAdapter.notifyDataSetChanged();
							DialogUtils.showToast(getActivity(),
									"获取预约单,json解析错误");
						}
					}
				});
	}

	/**
	 * Reads the outer mList directly, so each notifyDataSetChanged picks up changes made by
	 * getOrderList.
	 */
	class MyAdapter extends BaseAdapter {

		Context mContext;

		public MyAdapter(Context c) {
			mContext = c;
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
			// The id is just the position and is not tied to the order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// New rows are inflated and their child views cached in a ViewHolder set as the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.vehicle_order_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.vehicleNumTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_vehicle_num_tv);
				mViewHolder.orderStatusTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_order_status_tv);
				mViewHolder.sendPrivinceCityTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_send_privince_city_tv);
				mViewHolder.sendUnitTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_send_unit_tv);
				mViewHolder.endPrivinceCityTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_end_privince_city_tv);
				mViewHolder.endUnitTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_end_unit_tv);
				mViewHolder.operationTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_operation_tv);
				mViewHolder.authCodeTv = (TextView) layout
						.findViewById(R.id.vehicle_order_list_item_authCode_tv);
				mViewHolder.operationLayout = (RelativeLayout) layout
						.findViewById(R.id.operation_layout);
				mViewHolder.operationIv = (ImageView) layout
						.findViewById(R.id.vehicle_order_list_item_opetation_iv);
				layout.setTag(mViewHolder);
				convertView = layout;
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Declared final so the click listeners created below capture this row's order.
			final OrderBill mOrderBill = mList.get(position);
			mViewHolder.vehicleNumTv.setText(mOrderBill.getVehicleNumber());
			// Any exception during binding, such as a null status or null route, is printed and
			// skips the rest of the binding. The click listeners below are still attached.
			try {

				/**
				 * 预约运单状态
				 *
				 */
				String orderStatus = "";

				// Status strings are compared exactly, so "1" and "01" are separate cases. For
				// status "1", applyType "01" offers the full operation menu and "02" offers only
				// cancellation.
				if (mOrderBill.getApplyStatus().equals("1")) {
					orderStatus = "待确认";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_four_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv
								.setBackgroundResource(R.mipmap.icon_apply_line);
						mViewHolder.operationTv.setText("操作");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv
								.setBackgroundResource(R.mipmap.icon_apply_cancel);
						mViewHolder.operationTv.setText("取消");
					}

				}
				// Status "2" shows a cancel action for both apply types.
				if (mOrderBill.getApplyStatus().equals("2")) {
					orderStatus = "待认证";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_four_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv
								.setBackgroundResource(R.mipmap.icon_apply_cancel);
						mViewHolder.operationTv.setText("取消");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv
								.setBackgroundResource(R.mipmap.icon_apply_cancel);
						mViewHolder.operationTv.setText("取消");
					}

				}
				// Status "3" sets the label and cancel action but does not set a badge background.
				if (mOrderBill.getApplyStatus().equals("3")) {
					orderStatus = "待货主同意";
					mViewHolder.operationIv
							.setBackgroundResource(R.mipmap.icon_apply_cancel);
					mViewHolder.operationTv.setText("取消");

				}
				// Status "4" offers withdrawing a cancellation, which leads to
				// doWaiverCancelByOwner in the tap handler.
				if (mOrderBill.getApplyStatus().equals("4")) {
					orderStatus = "待车主确认";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_four_bg);
					mViewHolder.operationIv
							.setBackgroundResource(R.mipmap.icon_apply_cancel);
					mViewHolder.operationTv.setText("放弃取消");
				}
				// Statuses "5" to "12" show only a label and badge; the operation icon and text
				// are cleared for apply types "01" and "02".
				if (mOrderBill.getApplyStatus().equals("5")) {
					orderStatus = "已认证";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_two_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}

				}
				if (mOrderBill.getApplyStatus().equals("6")) {
					orderStatus = "已取消";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				if (mOrderBill.getApplyStatus().equals("7")) {
					orderStatus = "已拒绝";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				if (mOrderBill.getApplyStatus().equals("8")) {
					orderStatus = "已作废";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				if (mOrderBill.getApplyStatus().equals("9")) {
					orderStatus = "已过期";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				if (mOrderBill.getApplyStatus().equals("10")) {
					orderStatus = "货主作废";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				if (mOrderBill.getApplyStatus().equals("11")) {
					orderStatus = "车主作废";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				if (mOrderBill.getApplyStatus().equals("12")) {
					orderStatus = "已跳过";
					mViewHolder.orderStatusTv
							.setBackgroundResource(R.mipmap.tag_three_bg);
					if (mOrderBill.getApplyType().equals("01")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
					if (mOrderBill.getApplyType().equals("02")) {
						mViewHolder.operationIv.setBackground(null);
						mViewHolder.operationTv.setText("");
					}
				}
				
				// The two-character codes "01" and "02" get a label and no operation, and leave
				// the badge background unchanged.
				if (mOrderBill.getApplyStatus().equals("01")) {
					orderStatus = "预约处理中";
					mViewHolder.operationIv.setBackground(null);
					mViewHolder.operationTv.setText("");
				}
				if (mOrderBill.getApplyStatus().equals("02")) {
					orderStatus = "预约确认失败";
					mViewHolder.operationIv.setBackground(null);
					mViewHolder.operationTv.setText("");
				}

				mViewHolder.orderStatusTv.setText(orderStatus);
				// Builds "city-area" from the trimmed route fields; for example, city "A " and
				// area " B" show as "A-B".
				mViewHolder.sendPrivinceCityTv.setText(
						mOrderBill.getGoodsSrcLine().getSendCity().toString()
								.trim()
								+ "-"
								+ mOrderBill.getGoodsSrcLine().getSendArea()
										.toString().trim());
				mViewHolder.sendUnitTv.setText(mOrderBill.getGoodsSrcLine()
						.getSendForshort().toString().trim());
				mViewHolder.endPrivinceCityTv
						.setText(mOrderBill.getGoodsSrcLine()
								.getReceiverCity().toString().trim()
								+ "-"
								+ mOrderBill.getGoodsSrcLine().getReceiverArea()
										.toString().trim());
				// Unlike the other route fields, the receiver short name is set without toString
				// or trim.
				mViewHolder.endUnitTv.setText(mOrderBill.getGoodsSrcLine()
						.getReceiverForshort());

				if (mOrderBill.getAuthKey() != null) {
					mViewHolder.authCodeTv.setVisibility(View.VISIBLE);
					mViewHolder.authCodeTv.setText("认证码：" + mOrderBill.getAuthKey());
				} else {
					mViewHolder.authCodeTv.setVisibility(View.GONE);
				}
				//认证码
				mViewHolder.authCodeTv.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**
			 * 操作
			 */
			mViewHolder.operationLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// If reading roleId throws, it stays "" and the blank check below stops the
					// tap with a login prompt.
					String roleId = "";
					try {
						roleId = MyApplication.getInstance().getUser_2()
								.getString("roleId");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (Utils.isBlank(roleId)) {
						DialogUtils.showToast(getActivity(),
								"用户信息丢失，请重新登陆");
						return;
					}

					// For status "1" with applyType "01", a three-button dialog offers confirm
					// (sureOrder), cancel (cancleOrder) or dismiss. With "02", a two-button dialog
					// offers only cancellation.
					if (mOrderBill.getApplyStatus().equals("1")) {
						
						if (mOrderBill.getApplyType().equals("01")) {
							new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("请谨慎选择操作！！！")
							.setPositiveButton("确认预约单",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											sureOrder(mOrderBill.getOrderId());
										}
									})
							.setNeutralButton("取消预约单",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											cancleOrder(mOrderBill.getOrderId());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
						}
						
						if (mOrderBill.getApplyType().equals("02")) {
							new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("确定取消该预约单？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											cancleOrder(mOrderBill.getOrderId());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
						}
						
						
					}
					// Statuses "2" and "3" both lead to the same cancel-confirmation dialog.
					if (mOrderBill.getApplyStatus().equals("2")
							|| mOrderBill.getApplyStatus().equals("3")) {
						new AlertDialog.Builder(getActivity())
								.setTitle("提示")
								.setMessage("确定取消该预约单？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												cancleOrder(mOrderBill.getOrderId());
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
						
					}
					// Status "4" asks to withdraw the cancellation. Other statuses fall through
					// every branch, so the tap does nothing.
					if (mOrderBill.getApplyStatus().equals("4")) {
						new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("确定放弃取消该预约单？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										doWaiverCancelByOwner(mOrderBill.getOrderId());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
					
					}
					
				}
			});

			// Tapping anywhere else on the row opens AuthenticationActivity with this order's id
			// and type "2".
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(),
							AuthenticationActivity.class);
					mIntent.putExtra("orderBillId", mOrderBill.getOrderId());
					mIntent.putExtra("type", "2");
					startActivity(mIntent);
				}
			});

			return convertView;
		}

		/**
		 * Holds one row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView vehicleNumTv;
			TextView orderStatusTv;
			TextView sendPrivinceCityTv;
			TextView sendUnitTv;
			TextView endPrivinceCityTv;
			TextView endUnitTv;
			TextView operationTv;
			TextView authCodeTv;
			RelativeLayout operationLayout;
			ImageView operationIv;
		}
	}

	/**
	 * 弃权取消
	 * <p>
	 * 预约单操作
	 * */
	private void doWaiverCancelByOwner(String orderBillId) {

		// sureOrder and cancleOrder build the same request body; only the endpoint differs. The
		// loading view is dismissed in both callbacks.
		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			json.put("orderBillId", orderBillId);
			// userAccount comes from the "userInfo" preferences and is "" when it was never
			// stored.
			SharedPreferences user = MyApplication.getInstance()
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			
			// Role "R09" sends childUserId as userId with type "06", plus the parent userId as
			// ownerUserId. Other roles send their own userId with type "01".
			if(MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")){
				json.put("userId",
						MyApplication.getInstance().getUser_2().getString("childUserId"));
				json.put("userAccount", user.getString("userAccount", ""));
				json.put("userType", "06");
				json.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
			}else{
				json.put("userId",
						MyApplication.getInstance().getUser_2().getString("userId"));
				json.put("userAccount", user.getString("userAccount", ""));
				json.put("userType", "01");
			}
			// The device id from Utils.getMobileImei is sent under the key "id".
			json.put("id", Utils.getMobileImei(getActivity()));
		} catch (Exception e2) {
		}
		OkHttpUtils.postString()
				.url("https://api.example/ownerOrderBill/doWaiverCancelByOwner")
				.content(json.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(getActivity(), "系统繁忙");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String arg0) {
						mLoadView.dismiss();
						try {
							JSONObject obj = new JSONObject(arg0);
							// The server's message is shown before the status check, so it appears
							// on both success and failure.
							DialogUtils.showToast(getActivity(),
									obj.getString("message"));
							// On success the list reloads from page 1, replacing all rows so the
							// changed order shows its new status.
							if (obj.getString("status").equals("200")) {
								mNeedRefresh = true;
								pageNum = 1;
								getOrderList();
							}

						} catch (Exception e) {
							DialogUtils.showToast(getActivity(),
									"json解析异常");
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * 确预约单
	 * <p>
	 * 预约单操作
	 * */
	private void sureOrder(String orderBillId) {

		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			// Request body: the order id, the acting user's ids and account, and a type chosen by
			// role.
			json.put("orderBillId", orderBillId);
			SharedPreferences user = MyApplication.getInstance()
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			
			if(MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")){
				json.put("userId",
						MyApplication.getInstance().getUser_2().getString("childUserId"));
				json.put("userAccount", user.getString("userAccount", ""));
				json.put("userType", "06");
				json.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
			}else{
				json.put("userId",
						MyApplication.getInstance().getUser_2().getString("userId"));
				json.put("userAccount", user.getString("userAccount", ""));
				json.put("userType", "01");
			}
			json.put("id", Utils.getMobileImei(getActivity()));
		} catch (Exception e2) {
		}
		// Posts the confirmation; the response is handled like in doWaiverCancelByOwner.
		OkHttpUtils.postString()
				.url("https://api.example/ownerOrderBill/orderBillConfirm")
				.content(json.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(getActivity(), "系统繁忙");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String arg0) {
						mLoadView.dismiss();
						try {
							JSONObject obj = new JSONObject(arg0);
							DialogUtils.showToast(getActivity(),
									obj.getString("message"));
							// A successful confirmation reloads page 1 with the current filter
							// unchanged.
							if (obj.getString("status").equals("200")) {
								mNeedRefresh = true;
								pageNum = 1;
								getOrderList();
							}

						} catch (Exception e) {
							DialogUtils.showToast(getActivity(),
									"json解析异常");
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * 取消预约单
	 * <p>
	 * 预约单操作
	 * */
	private void cancleOrder(String orderBillId) {

		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			// Same body as sureOrder. This is reached from the status "1", "2" and "3" dialogs.
			json.put("orderBillId", orderBillId);
			SharedPreferences user = MyApplication.getInstance()
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			
			if(MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")){
				json.put("userId",
						MyApplication.getInstance().getUser_2().getString("childUserId"));
				json.put("userAccount", user.getString("userAccount", ""));
				json.put("userType", "06");
				json.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
			}else{
				json.put("userId",
						MyApplication.getInstance().getUser_2().getString("userId"));
				json.put("userAccount", user.getString("userAccount", ""));
				json.put("userType", "01");
			}
			json.put("id", Utils.getMobileImei(getActivity()));
		} catch (Exception e2) {
		}
		OkHttpUtils.postString()
				.url("https://api.example/ownerOrderBill/orderBillCancleByOwner")
				.content(json.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(getActivity(), "系统繁忙");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String arg0) {
						mLoadView.dismiss();
						try {
							JSONObject obj = new JSONObject(arg0);
							DialogUtils.showToast(getActivity(),
									obj.getString("message"));
							// A successful cancellation reloads page 1. A missing "message" or
							// "status" key lands in the catch and shows the JSON error toast.
							if (obj.getString("status").equals("200")) {
								mNeedRefresh = true;
								pageNum = 1;
								getOrderList();
							}

						} catch (Exception e) {
							DialogUtils.showToast(getActivity(),
									"json解析异常");
							e.printStackTrace();
						}

					}
				});
	}

}
