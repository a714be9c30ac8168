/*
 * Shows a paged, pull-to-refresh list of settlement sheets and lets the user filter it by status,
 * date range, settlement number, vehicle number or unit. Filter choices from the search box and a
 * drop-down popup write the shared fields waybillSearchType, searchStr, beginTimeStr and
 * endTimeStr, reset paging, and call getSettmentList. getSettmentList turns these fields into a
 * JSON POST and fills mList from the reply. mNeedRefresh and mPageNum decide whether a reply
 * replaces the list or extends it. MyAdapter renders mList as rows whose taps open detail or
 * evaluation screens, and RESULT_OK from those screens comes back through onActivityResult and
 * triggers a reload.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.SettlementSheet;
import com.lorvolia.owner.bean.SettlementSheetList;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.EvaluateSettlementActivity;
import com.lorvolia.owner.ui.SettmentSureActivity;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one tab; it also implements XListView.IXListViewListener, so the list's pull-down
 * and pull-up gestures arrive at onRefresh and onLoadMore.
 */
public class MainTab03 extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Start and end of the date-range filter, as zero-padded year-month-day text set by the
	 * popup's date pickers; they are sent only when waybillSearchType is 10, and most other filter
	 * choices clear them.
	 */
	String beginTimeStr;
	String endTimeStr;
	MyAdapter mAdapter;
	private XListView mListView;
	/**
	 * Rows shown by MyAdapter; a successful first-page reply clears it and each later page is
	 * appended, so it grows across load-more calls.
	 */
	List<SettlementSheet> mList = new ArrayList<SettlementSheet>();
	/**
	 * True when the next reply should replace the list (first page); false during load-more, where
	 * a reply appends and an error rolls mPageNum back by one.
	 */
	Boolean mNeedRefresh = true;
	/**
	 * Filter popup; it is rebuilt on every tap of the more button and dismissed by each filter
	 * choice that triggers a load.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Empty view of the list, which XListView shows when the adapter has no rows; tapping it
	 * reloads.
	 */
	TextView myText;
	EditText searchEt;
	/**
	 * One-based page index sent as currentPage; filter changes and refreshes reset it to 1, and
	 * onLoadMore increments it.
	 */
	int mPageNum = 1;
	Button more_btn;
	Button cancleBtn;
	/**
	 * Trimmed text of the search box, sent as commonValue with every request; it stays null until
	 * the box is first edited, and org.json drops a key put with a null value, so commonValue is
	 * absent until then.
	 */
	String searchStr;
	/**
	 * Selected filter: -1 means none; 0-9 and 97-99 are settlement status codes sent unchanged; 10
	 * is the date range; 11 to 14 turn the search box text into a settlement number, unit or
	 * vehicle number filter.
	 */
	int waybillSearchType = -1;
	/**
	 * Once true, getSettmentList no longer shows the loading dialog.
	 */
	Boolean hideLoadView = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view field is kept across view recreation, so it is inflated only once. A reused
		// view is first detached from its old parent, because a view that still has a parent
		// cannot be returned and added to a new container.
		if (view == null) {
			view = inflater.inflate(R.layout.tab03, container, false);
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
		// The tag stored under the view's own id marks that setup has run. The loading dialog,
		// listeners and first load therefore happen only once for the cached view, even when
		// onActivityCreated runs again.
		if (view.getTag(view.getId()) == null) {
			view.setTag(view.getId(), 0);
			mLoadView = DialogUtils.createLoadingDialog(getActivity());
			initView();
		}
	}

	/**
	 * Finds the views and wires the search box, cancel button, popup button and empty view. It
	 * then attaches the adapter and starts the first load. It runs once per cached view, from
	 * onActivityCreated.
	 */
	private void initView() {
		mListView = (XListView) view.findViewById(R.id.settment_list_listview);
		myText = (TextView) view.findViewById(R.id.myText);
		mListView.setXListViewListener(this);
		mListView.setEmptyView(myText);
		cancleBtn = (Button) view.findViewById(R.id.settment_list_cancle_btn);
		more_btn = (Button) view.findViewById(R.id.settment_list_more_btn);
		searchEt = (EditText) view.findViewById(R.id.settment_list_select_et);
		// The box starts unfocusable, so a tap reaches the click listener below instead of opening
		// the keyboard; the filter choices switch editing on or off.
		searchEt.setFocusable(false);// 不可获得焦点
		searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
		cancleBtn.setVisibility(View.GONE);
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectWaybillPop(arg0);
			}
		});
		// Clears every filter, returns the search box to its non-editable default state and
		// reloads the first page with no filter.
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				searchStr = "";
				waybillSearchType = -1;
				searchEt.setText("");
				searchEt.setHint("收/发货单位/结算单号/车牌号");
				searchEt.setFocusable(false);// 不可获得焦点
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				cancleBtn.setVisibility(View.GONE);
				mNeedRefresh = true;
				mPageNum = 1;
				getSettmentList();
			}
		});
		// A tap on the read-only box makes it editable and shows the cancel button; the date range
		// is cleared but the selected filter type is kept.
		searchEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleBtn.setVisibility(View.VISIBLE);
				beginTimeStr = "";
				endTimeStr = "";
				searchEt.setFocusableInTouchMode(true);// 允许编辑
				searchEt.setFocusable(true);// 可获得焦点
			}
		});
		// Each edit reloads the first page at once, with the trimmed text as searchStr. There is
		// no delay between keystrokes, so typing five characters sends five requests, and a
		// programmatic setText also fires this watcher.
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				hideLoadView = true;
				mNeedRefresh = true;
				mPageNum = 1;
				searchStr = searchEt.getText().toString().trim();
				getSettmentList();
			}
		});
		// The keyboard search action reloads page 1 with the searchStr already set by the text
		// watcher; returning false leaves the default editor-action handling in place.
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mNeedRefresh = true;
					mPageNum = 1;
					getSettmentList();
				}
				return false;
			}
		});
		myText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageNum = 1;
				mNeedRefresh = true;
				getSettmentList();
			}
		});
		// Tapping the empty view reloads with the current page number and refresh mode unchanged.
		myText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSettmentList();
			}
		});
		// The adapter reads mList directly, so changes to mList show up once notifyDataSetChanged
		// is called.
		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		getSettmentList();
	}

	/**
	 * 筛选框
	 * 
	 * @methodsName: showSelectWaybillPop
	 */
	private void showSelectWaybillPop(View v) {
		// A new popup view and window are built on each call, so the date text views start blank,
		// while beginTimeStr and endTimeStr may still hold earlier values until a choice clears
		// them.
		View view = getActivity().getLayoutInflater().inflate( R.layout.select_settment_list_pop, null);
		// The last argument makes the window focusable, so it takes key events such as back while
		// it is shown.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		TextView status_tv0 = (TextView) view.findViewById(R.id.status_tv0);
		TextView status_tv1 = (TextView) view.findViewById(R.id.status_tv1);
		TextView status_tv2 = (TextView) view.findViewById(R.id.status_tv2);
		TextView status_tv3 = (TextView) view.findViewById(R.id.status_tv3);
		TextView status_tv4 = (TextView) view.findViewById(R.id.status_tv4);
		TextView status_tv5 = (TextView) view.findViewById(R.id.status_tv5);
		TextView status_tv6 = (TextView) view.findViewById(R.id.status_tv6);
		TextView status_tv7 = (TextView) view.findViewById(R.id.status_tv7);
		TextView status_tv8 = (TextView) view.findViewById(R.id.status_tv8);
		TextView status_tv9 = (TextView) view.findViewById(R.id.status_tv9);

		TextView status_tv97 = (TextView) view.findViewById(R.id.status_tv97);
		TextView status_tv98 = (TextView) view.findViewById(R.id.status_tv98);
		TextView status_tv99 = (TextView) view.findViewById(R.id.status_tv99);
		
		TextView select_settment_list_pop_vehicleNumber_tv = (TextView) view.findViewById(R.id.select_settment_list_pop_vehicleNumber_tv);
		TextView select_settment_list_pop_settmentNo_tv = (TextView) view.findViewById(R.id.select_settment_list_pop_settmentNo_tv);
		TextView select_settment_list_pop_send_unit_tv = (TextView) view.findViewById(R.id.select_settment_list_pop_send_unit_tv);
		TextView select_settment_list_pop_receive_unit_tv = (TextView) view.findViewById(R.id.select_settment_list_pop_receive_unit_tv);
		final TextView begin_time_tv = (TextView) view.findViewById(R.id.begin_time_tv);
		final TextView end_time_tv = (TextView) view.findViewById(R.id.end_time_tv);
		Button settment_time_sure_btn = (Button) view.findViewById(R.id.settment_time_sure_btn);
		// Opens a date picker preset to today's date; the chosen date is stored in beginTimeStr
		// and shown in the start field.
		begin_time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(getActivity(),	new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						String month = "";
						String day = "";
						// monthOfYear is zero-based, so 1 is added before padding, and values 1 to
						// 9 get a leading 0; for example, month index 2 and day 5 become -03-05.
						if (monthOfYear + 1 > 9) {
							month = (monthOfYear + 1) + "";
						} else {
							month = "0" + (monthOfYear + 1);
						}
						if (dayOfMonth > 9) {
							day = dayOfMonth + "";
						} else {
							day = "0" + dayOfMonth;
						}
						beginTimeStr = year + "-" + month + "-" + day;
						begin_time_tv.setText(beginTimeStr);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show();
			}
		});
		// Works like the start picker, but writes endTimeStr and the end date field.
		end_time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						String month = "";
						String day = "";
						if (monthOfYear + 1 > 9) {
							month = (monthOfYear + 1) + "";
						} else {
							month = "0" + (monthOfYear + 1);
						}
						if (dayOfMonth > 9) {
							day = dayOfMonth + "";
						} else {
							day = "0" + dayOfMonth;
						}
						endTimeStr = year + "-" + month + "-" + day;
						end_time_tv.setText(endTimeStr);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show();
			}
		});
		// Each status entry stores its status code in waybillSearchType, clears the date range and
		// shows the status label as the hint. It then locks the box against editing, closes the
		// popup and reloads page 1 filtered by that status.
		status_tv0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				waybillSearchType = 0;
				searchEt.setHint("提交未确认");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				mPageNum = 1;
				mNeedRefresh = true;
				getSettmentList();
			}
		});
		status_tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				waybillSearchType = 1;
				mPageNum = 1;
				mNeedRefresh = true;
				searchEt.setHint("未确认");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				waybillSearchType = 2;
				mPageNum = 1;
				mNeedRefresh = true;
				searchEt.setHint("待对方确认");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				waybillSearchType = 3;
				mPageNum = 1;
				mNeedRefresh = true;
				searchEt.setHint("等待结算");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 4;
				searchEt.setHint("结算中");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 5;
				searchEt.setHint("已结算");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 6;
				searchEt.setHint("暂停结算");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 7;
				searchEt.setHint("结算失败");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 8;
				searchEt.setHint("未清算");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 9;
				searchEt.setHint("已清算");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		// Codes 97, 98 and 99 follow the same pattern; the type value equals the status code that
		// getSettmentList sends to the server.
		status_tv97.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 97;
				searchEt.setHint("自己拒绝");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv98.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 98;
				searchEt.setHint("对方拒绝");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		status_tv99.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				waybillSearchType = 99;
				searchEt.setHint("作废");
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		// The field-search entries (types 11 to 14) make the box editable and focus it. The reload
		// here sends whatever text the box holds now, and the text watcher then reloads on each
		// edit.
		select_settment_list_pop_settmentNo_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				waybillSearchType = 11;
				searchEt.setHint("");
				searchEt.setHint("请输入结算单号");
				searchEt.setFocusableInTouchMode(true);// 可编辑
				searchEt.setFocusable(true);// 可获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		// Confirms the date range. Both dates must have been picked since they were last cleared;
		// otherwise a toast is shown and the popup stays open. Paging is reset before this check.
		settment_time_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleBtn.setVisibility(View.VISIBLE);
				mPageNum = 1;
				mNeedRefresh = true;
				if (Utils.isBlank(beginTimeStr)) {
					DialogUtils.showToast(getActivity(), "开始时间未空");
					return;
				}
				if (Utils.isBlank(endTimeStr)) {
					DialogUtils.showToast(getActivity(), "结束时间未空");
					return;
				}
				// Type 10 makes getSettmentList send the two dates as settlementTimeStart and
				// settlementTimeEnd.
				waybillSearchType = 10;
				searchEt.setHint("");
				searchEt.setHint(beginTimeStr + "-" + endTimeStr);
				searchEt.setFocusableInTouchMode(false);// 文本框不可编辑
				searchEt.setFocusable(false);// 无法获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		select_settment_list_pop_send_unit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				waybillSearchType = 12;
				searchEt.setHint("");
				searchEt.setHint("请输入收/发货单位");
				searchEt.setFocusableInTouchMode(true);// 可编辑
				searchEt.setFocusable(true);// 可获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		select_settment_list_pop_receive_unit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				// Type 14 uses the same request key as type 12, but the text is upper-cased first.
				waybillSearchType = 14;
				searchEt.setHint("");
				searchEt.setHint("请输入收货单位");
				searchEt.setFocusableInTouchMode(true);// 可编辑
				searchEt.setFocusable(true);// 可获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		select_settment_list_pop_vehicleNumber_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTimeStr = "";
				endTimeStr = "";
				cancleBtn.setVisibility(View.VISIBLE);
				// Type 13 sends the upper-cased box text as vehicleNumber.
				waybillSearchType = 13;
				searchEt.setHint("");
				searchEt.setHint("请输入车牌号码");
				searchEt.setFocusableInTouchMode(true);// 可编辑
				searchEt.setFocusable(true);// 可获得焦点
				searchEt.requestFocus();// 使其获得焦点
				mPopupWindow.dismiss();
				getSettmentList();
			}
		});
		// The popup is anchored under the view that was tapped, which is the more button.
		mPopupWindow.showAsDropDown(v);
	}
    
	/**
	 * 获取结算单列表
	 * 
	 * @methodsName: getSettmentList
	 */
	private void getSettmentList() {
		// The loading dialog shows only until the first response or error, because both callbacks
		// set hideLoadView; after that, all loads run without it, including the per-keystroke
		// searches.
		if (!hideLoadView) {
			mLoadView.show();
		}
		// With no logged-in user record, no request is built; the dialog just shown is dismissed
		// and a toast asks the user to log in again.
		if (MyApplication.getInstance().getUser_2() == null) {
			mLoadView.dismiss();
			DialogUtils.showToast(getActivity(), "用户信息有误，请重新登陆");
			return;
		}
		// At most one of the branches below can match waybillSearchType, so the body carries at
		// most one filter key; -1 adds none.
		JSONObject json = new JSONObject();
		try {
			if (waybillSearchType==0) {
				json.put("settlementStatus", "0");
			}
			if (waybillSearchType==1) {
				json.put("settlementStatus", "1");
			}
			if (waybillSearchType==2) {
				json.put("settlementStatus", "2");
			}
			if (waybillSearchType==3) {
				json.put("settlementStatus", "3");
			}
			if (waybillSearchType==4) {
				json.put("settlementStatus", "4");
			}
			if (waybillSearchType==5) {
				json.put("settlementStatus", "5");
			}
			if (waybillSearchType==6) {
				json.put("settlementStatus", "6");
			}
			if (waybillSearchType==7) {
				json.put("settlementStatus", "7");
			}
			if (waybillSearchType==8) {
				json.put("settlementStatus", "8");
			}
			if (waybillSearchType==9) {
				json.put("settlementStatus", "9");
			}
			if (waybillSearchType==97) {
				json.put("settlementStatus", "97");
			}
			if (waybillSearchType==98) {
				json.put("settlementStatus", "98");
			}
			if (waybillSearchType==99) {
				json.put("settlementStatus", "99");
			}
			// Type 10 sends both dates; the popup's confirm button sets this type only when both
			// are non-blank.
			if (waybillSearchType==10) {
				json.put("settlementTimeStart", beginTimeStr);
				json.put("settlementTimeEnd",endTimeStr);
			}
			if (waybillSearchType==11) {
				// Types 11 to 14 read the box text directly instead of searchStr, so this value is
				// not trimmed while commonValue is.
				json.put("settlementNo", searchEt.getText().toString());
			}
			if (waybillSearchType==12) {
				json.put("sendReceiveAddrShort", searchEt.getText().toString());
			}
			if (waybillSearchType==13) {
				json.put("vehicleNumber", searchEt.getText().toString().toUpperCase());
			}
			if (waybillSearchType==14) {
				json.put("sendReceiveAddrShort", searchEt.getText().toString().toUpperCase());
			}
			
			
			// The version, search and paging fields go with every request; showCount is the page
			// size that the reply's row count is later compared against.
			json.put("version", "3.0");
			json.put("commonValue", searchStr);
			json.put("showCount", ConstantsUtils.PAGESIZE);
			json.put("currentPage", mPageNum);
			// The role checks run in order, and a later match overwrites userType. For example, a
			// roleId containing both R01 and R09 sends userType 06, userId from the R01 branch,
			// and ownerId and ownerUserId.
			if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
				json.put("userType", "01");
				json.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
			}
			if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
				json.put("userType", "05");
				json.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
			}
			if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
				json.put("userType", "06");
				json.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
				json.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("childUserId"));
			}
		} catch (JSONException e1) {
			// A JSON error here, such as a missing roleId or userId, is only logged; the request
			// is still sent with the keys put so far.
			e1.printStackTrace();
		}
		OkHttpUtils.postString().url("https://api.example/settlementStatistics/pageSettlementList").content(json.toString()).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						// An error leaves the list as it was and only reports that the system is
						// busy; a failed load-more gives its page number back.
						hideLoadView = true;
						// Only a load-more incremented mPageNum, so only that case is undone: if
						// page 3 fails, mPageNum returns to 2 and the next pull asks for page 3
						// again.
						if (!mNeedRefresh) {
							mPageNum--;
						}
						DialogUtils.showToast(getActivity(), "系统繁忙");
						arg1.printStackTrace();
						mLoadView.dismiss();
					}
					@Override
					public void onResponse(String arg0) {
						hideLoadView = true;
						mLoadView.dismiss();
						try {
							JSONObject json = new JSONObject(arg0);
							// The status field arrives as a string, and only "200" counts as
							// success.
							if (json.getString("status").equals("200")) {
								Gson gson = new Gson();
								SettlementSheetList settlementSheetList = gson.fromJson(arg0, SettlementSheetList.class);
								// A refresh replaces the list; a load-more keeps earlier pages and
								// appends the new rows.
								if (mNeedRefresh) {
									mList.clear();
								}
								// A page shorter than PAGESIZE rows is taken as the last page, so
								// pull-up loading is turned off; a full page turns it back on.
								if (settlementSheetList.getRows().size() < ConstantsUtils.PAGESIZE) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								// Rows are appended in server order after any rows already held.
								for (int i = 0; i < settlementSheetList.getRows().size(); i++) {
									mList.add(settlementSheetList.getRows().get(i));
								}
								mAdapter.notifyDataSetChanged();
							} else {
								// On a non-200 status the list is left as it was and the reply's
								// other field is shown.
								DialogUtils.showToast(getActivity(),json.getString("other"));
							}
						} catch (Exception e) {
							// Parsing failures, including a missing status field, are only logged.
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	public void onRefresh() {
		// Pull-down gesture: reloads page 1 and replaces the list.
		mNeedRefresh = true;
		mPageNum = 1;
		getSettmentList();
		// onLoad runs right after the request starts, not when it ends, so the header and footer
		// stop animating while the data is still loading.
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Pull-up gesture: requests the next page and appends it; onError undoes the increment if
		// the request fails.
		mNeedRefresh = false;
		mPageNum++;
		getSettmentList();
		onLoad();
	}
	/**
	 * Closes both the pull-down header and the pull-up footer and sets the last-refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	/**
	 * Adapter over the fragment's mList. Each row shows the vehicle number with the settlement
	 * number, the transport amount in yuan, and a coloured status label.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		public MyAdapter(Context context) {
			mContext = context;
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
			// The position serves as the id, so ids change when the list is refreshed.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LinearLayout layout;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder instead of looking the views up again.
			if (convertView == null) {
				layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settment_list_item_new, null);
				holder = new ViewHolder();
				holder.settmentNoTv = (TextView) layout.findViewById(R.id.settment_list_item_new_settmentNo);
				holder.stateTv = (TextView) layout.findViewById(R.id.settment_list_item_new_state);
				holder.settmentCashTv = (TextView) layout.findViewById(R.id.settment_list_item_new_settle_cash);
				holder.cashTv = (TextView) layout.findViewById(R.id.settment_list_item_new_cash_tv);
				holder.cosumerTv = (TextView) layout.findViewById(R.id.settment_list_item_new_cosumer_tv);
				holder.detailTv = (TextView) layout.findViewById(R.id.settment_list_item_new_detail_tv);
				holder.settment_list_item_pingjia_btn = (TextView) layout.findViewById(R.id.settment_list_item_pingjia_btn);// 评价按钮
				layout.setTag(holder);
				convertView = layout;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SettlementSheet mSettlementSheet = (SettlementSheet) getItem(position);
			double deductionSum = Double.parseDouble(mSettlementSheet.getLossAmountSum())
					+ Double.parseDouble(mSettlementSheet.getManagementFeeSum())
					+ Double.parseDouble(mSettlementSheet.getVehicleFeeSum())
					+ Double.parseDouble(mSettlementSheet.getPlatformDeductAmount())
					+ Double.parseDouble(mSettlementSheet.getoVDeductAmount());

			holder.settmentNoTv.setText(mSettlementSheet.getVehicleNumber() + "  " + mSettlementSheet.getSettlementNo());
			// The amount is formatted by Utils.getTradeAmountYuan, and 元 is appended as the unit.
			holder.settmentCashTv.setText(Utils.getTradeAmountYuan(mSettlementSheet.getTransportationCostSum()) + "元");
			String statusStr = "";
			// 获得结算单状态 评价状态
			String status = mSettlementSheet.getSettlementStatus();
			String pingjiaStatus = mSettlementSheet.getEvaluateStatus();
			// The evaluate button is hidden first because rows are recycled; it reappears only for
			// status 5 with an evaluate status other than 1.
			holder.settment_list_item_pingjia_btn.setVisibility(View.GONE);
			if (status.equals("5")) {// 已结算状态
				if (!pingjiaStatus.equals("1")) {// 未评价状态，显示评价按钮
					holder.settment_list_item_pingjia_btn.setVisibility(View.VISIBLE);
				}
			}

			// Status 0 is labelled by who made the request: requestRole 02 gives the
			// self-unconfirmed label, and any other value gives the other-party label.
			if (status.equals("0")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.base_color));
				if (mSettlementSheet.getRequestRole().equals("02")) {
					statusStr = "自己未确认";
				} else {
					statusStr = "对方未确认";
				}
			}
			// Each remaining status code sets its own colour and label; the branches test distinct
			// codes, so at most one of them matches.
			if (status.equals("1")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.green));
				statusStr = "自己未确认";
			}
			if (status.equals("2")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.base_color));
				statusStr = "对方未确认";
			}
			if (status.equals("3")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.green));
				statusStr = "等待结算";
			}
			if (status.equals("4")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.green));
				statusStr = "结算中";
			}
			if (status.equals("5")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.green));
				statusStr = "已结算";
			}
			if (status.equals("6")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.main_text2_color));
				statusStr = "暂停";
			}
			if (status.equals("7")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.main_text2_color));
				statusStr = "结算失败";
			}
			if (status.equals("97")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.base_color));
				statusStr = "自己不同意";
			}
			if (status.equals("98")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.base_color));
				statusStr = "对方不同意";
			}
			if (status.equals("99")) {
				holder.stateTv.setTextColor(getResources().getColor(R.color.main_text2_color));
				statusStr = "作废";
			}
			holder.stateTv.setText(statusStr);
			// Listeners are set again on every getView call, so a recycled row opens the sheet it
			// shows now rather than the one it showed before.
			holder.settment_list_item_pingjia_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),EvaluateSettlementActivity.class);
					intent.putExtra("settlementNo",mSettlementSheet.getSettlementNo());
					// Started through this fragment with request code 1, so its RESULT_OK comes back
					// to this fragment's onActivityResult, which reloads the list.
					startActivityForResult(intent, 1);
				}
			});
			// Tapping the row opens the settlement detail screen with request code 1, so RESULT_OK
			// from it reloads the list here, as for the evaluate button.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),SettmentSureActivity.class);
					intent.putExtra("settlementNo",mSettlementSheet.getSettlementNo());
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView settmentNoTv;
			TextView stateTv;
			TextView settmentCashTv;
			TextView cashTv;
			TextView cosumerTv;
			TextView detailTv;
			TextView settment_list_item_pingjia_btn;
		}
	}
	/**
	 * 设置结算状态
	 * 
	 * @methodsName: goSettle
	 */
	private void goSettle(final SettlementSheet mSettlementSheet,String operate) {
		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			json.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
			json.put("userRole", "02");
			json.put("settlementNo", mSettlementSheet.getSettlementNo());
			json.put("operate", operate);
		} catch (JSONException e1) {
		}
		OkHttpUtils.postString().url("https://api.example").content(json.toString()).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				mLoadView.dismiss();
				arg1.printStackTrace();
				DialogUtils.showToast(getActivity(), "系统繁忙");
			}
			@Override
			public void onResponse(String arg0) {
				mLoadView.dismiss();
				try {
					JSONObject json = new JSONObject(arg0);
					DialogUtils.showToast(getActivity(), json.getString("message"));
					if (json.getString("status").equals("200")) {
						mNeedRefresh = true;
						mPageNum = 1;
						getSettmentList();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. RESULT_OK from either screen started here reloads page
		// 1 and replaces the list; any other result changes nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			mNeedRefresh = true;
			mPageNum = 1;
			getSettmentList();
			break;
		}
	}
	/**
	 * 设置结算状态
	 * 
	 * @methodsName: goSettleOther
	 */
	private void goSettleOther(final SettlementSheet mSettlementSheet,String operate) {
		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			json.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
			json.put("userRole", "02");
			json.put("settlementNo", mSettlementSheet.getSettlementNo());
			json.put("operate", operate);
		} catch (JSONException e1) {
		}
		OkHttpUtils.postString().url("https://api.example").content(json.toString()).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				mLoadView.dismiss();
				arg1.printStackTrace();
				DialogUtils.showToast(getActivity(), "系统繁忙");
			}
			@Override
			public void onResponse(String arg0) {
				mLoadView.dismiss();
				try {
					JSONObject json = new JSONObject(arg0);
					DialogUtils.showToast(getActivity(), json.getString("message"));
					if (json.getString("status").equals("200")) {
						mNeedRefresh = true;
						mPageNum = 1;
						getSettmentList();
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
