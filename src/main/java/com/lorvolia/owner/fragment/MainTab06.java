/*
 * Shows a paged, filterable list of coal listings fetched from a server, and lets the user open a
 * listing's detail screen or start a purchase from it. Five filter codes and their display labels
 * are kept in fields. A full-screen popup edits them, and its confirm button, pull-to-refresh, a
 * tap on the empty view and every onResume all reset to page 1 and call getCoalInfo. getCoalInfo
 * posts the codes plus the page number as JSON, then replaces or extends mList depending on
 * mNeedRefresh, and MyAdapter renders mList as rows. Paging state is shared through pageNum and
 * mNeedRefresh, which every caller sets before it calls getCoalInfo.
 */
package com.lorvolia.owner.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.CoalInfo;
import com.lorvolia.owner.bean.CoalInfoList;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.CoalBuyActivity;
import com.lorvolia.owner.ui.CoalTradeDetailActivity;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 煤炭买卖
 */
public class MainTab06 extends BaseFragment implements XListView.IXListViewListener {
	XListView mXlistView;
	MyAdapter mAdapter;
	TextView coal_trade_select_info_tv;
	Button coal_trade_shaixuan_btn;
	/**
	 * Decides what a successful response does to mList: true clears it first, so page 1 replaces
	 * all rows; false appends the page after the rows already shown. onLoadMore is the only place
	 * that sets it to false, and every other caller sets it back to true.
	 */
	Boolean mNeedRefresh = true;
	/**
	 * The 1-based page number sent as currentPage. Refreshes set it to 1, onLoadMore raises it
	 * before the request, and onError lowers it again after a failed append.
	 */
	int pageNum = 1;
	/**
	 * The rows MyAdapter reads directly. Only the success callback of getCoalInfo clears or fills
	 * it, and it always calls notifyDataSetChanged afterwards.
	 */
	List<CoalInfo> mList = new ArrayList<CoalInfo>();
	String phoneNumber = "";
	/**
	 * A new popup is built on each filter-button tap, and this field holds the latest one so that
	 * the confirm handler can dismiss it.
	 */
	PopupWindow mPopupWindow;
	private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1031;
	/**
	 * Filter codes sent as-is in the request body. An empty string is each group's first option,
	 * and codes "1" upward select the later options in order. Only the popup handlers change these
	 * fields.
	 */
	String coalType = "";
	String calorificValue = "";
	String totalSulfurContent = "";
	String volatilizationValue = "";
	String totalWater = "";
	/**
	 * Display labels for the same five filters, joined with "|" into the summary line. Each label
	 * starts as the same default text and is replaced by the text of whichever option is tapped.
	 */
	String coalTypeStr = "不限";
	String calorificValueStr = "不限";
	String totalSulfurContentStr = "不限";
	String volatilizationValueStr = "不限";
	String totalWaterStr = "不限";

	/**
	 * Inflates the layout only on the first call. On later calls the retained view is first
	 * detached from its old parent, because adding a view that already has a parent throws. The
	 * cast expects that parent to be a FrameLayout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.tab06, container, false);
		} else {
			if (view.getParent() != null) {
				((FrameLayout) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 判断当前页面的view设置SetTag值来判断是否已经初始化了
		if (view.getTag(view.getId()) == null) {
			// The tag is keyed by the root view's own id. Setting it before initView makes a
			// reattached fragment that reuses the same view skip setup, so listeners and the
			// adapter are bound only once.
			view.setTag(view.getId(), 0);
			initView();
		}
	}

	/**
	 * Binds widgets, the list listener, the adapter and the retry tap. It sends no request itself,
	 * because onResume follows and loads page 1.
	 */
	private void initView() {
		TextView mMyTv = (TextView) view.findViewById(R.id.myText);
		mXlistView = (XListView) view.findViewById(R.id.coal_trade_listView);
		coal_trade_select_info_tv = (TextView) view
				.findViewById(R.id.coal_trade_select_info_tv);
		coal_trade_shaixuan_btn = (Button) view
				.findViewById(R.id.coal_trade_shaixuan_btn);
		// The filter button opens the selection popup anchored to itself.
		coal_trade_shaixuan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPop(v);
			}
		});

		mXlistView.setXListViewListener(this);
		// The same text view serves as the list's empty state and, through the listener set below,
		// as a retry control after a failed or empty load.
		mXlistView.setEmptyView(mMyTv);
		// Hide the bottom bar
		mXlistView.setPullLoadEnable(false);
		// The adapter reads mList from this fragment instead of holding a copy, so later changes
		// only need notifyDataSetChanged to show.
		mAdapter = new MyAdapter(getActivity());
		mXlistView.setAdapter(mAdapter);
		// Define reload function when net works error
		mMyTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry works like a refresh: it requests page 1 and replaces whatever mList
				// holds once the response arrives.
				mNeedRefresh = true;
				pageNum = 1;
				getCoalInfo();
			}
		});
	}

	/**
	 * get coal info
	 */
	private void getCoalInfo() {
		// Shows the inherited loading view. Both callbacks dismiss it as their first step, so it
		// is hidden again however the request ends.
		mLoadView.show();
		JSONObject json = new JSONObject();
		try {
			json.put("coalType", coalType);
			json.put("calorificValue", calorificValue);
			json.put("totalSulfurContent", totalSulfurContent);
			json.put("volatilizationValue", volatilizationValue);
			json.put("totalWater", totalWater);
			// currentPage is 1-based. showCount is the page size requested, and the same constant
			// decides below whether another page may exist.
			json.put("currentPage", pageNum);
			json.put("showCount", ConstantsUtils.PAGESIZE);
		} catch (Exception e) {
			// The keys and values here are plain, so this catch exists because JSONObject.put
			// declares JSONException. If it ever ran, the request would still be sent with
			// whatever keys were added before the failure.
			e.printStackTrace();
		}
		// Posts the filter codes and the page as a JSON body. The result arrives in exactly one of
		// the two callbacks below.
		OkHttpUtils.postString()
				.url("http://coal.example/coltransport/businessCoalInfo/getBusinessCoalList")
				.content(json.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(MyApplication.getInstance(),
								"系统繁忙");
						e.printStackTrace();
						// Only an append moved pageNum forward before the request, so only an
						// append is rolled back. For example, if loading page 3 fails, pageNum
						// returns to 2 and the next load-more asks for page 3 again. A failed
						// refresh leaves pageNum at 1 and keeps the old rows.
						if (!mNeedRefresh) {
							pageNum--;
						}
					}

					@Override
					public void onResponse(String response) {
						mLoadView.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.d("煤炭列表信息", response);
							// The body is first read as a plain JSONObject to check status, which
							// is compared as the string "200". A body that is not JSON, or one
							// without a status key, throws JSONException and reaches the catch
							// below with its own toast.
							if (jsonObject.getString("status").equals("200")) {
								// The same body is parsed a second time by Gson into CoalInfoList,
								// which gives typed rows.
								CoalInfoList mCoalInfoList = new Gson()
										.fromJson(response, CoalInfoList.class);
								// Judge if the fresh
								if (mNeedRefresh) {
									// Clearing happens only after a successful response, so a
									// failed refresh leaves the previous rows on screen.
									mList.clear();
								}
								// A short page marks the end of the data. With a page size of 10,
								// a page of 10 rows keeps load-more on and a page of 7 turns it
								// off. If the last page is exactly full, the next load returns 0
								// rows, which turns it off.
								if (mCoalInfoList.getRows().size() < ConstantsUtils.PAGESIZE) {
									mXlistView.setPullLoadEnable(false);
								} else {
									mXlistView.setPullLoadEnable(true);
								}
								// Rows are appended in server order, after any rows kept from
								// earlier pages.
								for (int i = 0; i < mCoalInfoList.getRows()
										.size(); i++) {
									mList.add(mCoalInfoList.getRows().get(i));
								}
								// The adapter is notified once after the whole page has been
								// added, not once per row.
								mAdapter.notifyDataSetChanged();
							} else {
								// Any status other than "200" shows a toast and leaves mList as it
								// was.
								DialogUtils.showToast(
										MyApplication.getInstance(), "获取煤炭信息失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtils.showToast(MyApplication.getInstance(),
									"获取煤炭信息,json解析错误");
						}
					}
				});
	}

	/**
	 * Builds a new full-screen popup with five single-choice option groups. It highlights each
	 * group's current choice, wires taps that rewrite the matching code and label fields, and
	 * shows the popup anchored to the tapped view v.
	 */
	private void showSelectPop(View v) {
		// 创建PopupWindow对象
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.coal_trade_select_pop_layout, null);
		// The last constructor argument makes the popup focusable, so it takes key and touch input
		// until it is dismissed.
		mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		// 设置窗口外边不可触摸
		mPopupWindow.setOutsideTouchable(false);
		// 设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		// ColorDrawable takes an ARGB value, and the zero alpha byte makes this background fully
		// transparent.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		TextView goods_info_tv1 = (TextView) contentView
				.findViewById(R.id.goods_info_tv1);
		TextView goods_info_tv2 = (TextView) contentView
				.findViewById(R.id.goods_info_tv2);
		TextView goods_info_tv3 = (TextView) contentView
				.findViewById(R.id.goods_info_tv3);
		TextView goods_info_tv4 = (TextView) contentView
				.findViewById(R.id.goods_info_tv4);
		TextView goods_info_tv5 = (TextView) contentView
				.findViewById(R.id.goods_info_tv5);
		TextView goods_info_tv6 = (TextView) contentView
				.findViewById(R.id.goods_info_tv6);
		// Only the option whose code matches the current field is painted yellow, and the other
		// options keep their layout background. Because a new popup is built on each tap, these
		// checks bring back the last choice every time the popup opens.
		if (coalType.equals("")) {
			goods_info_tv1.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (coalType.equals("1")) {
			goods_info_tv2.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (coalType.equals("2")) {
			goods_info_tv3.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (coalType.equals("3")) {
			goods_info_tv4.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (coalType.equals("4")) {
			goods_info_tv5.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (coalType.equals("5")) {
			goods_info_tv6.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		// Each option handler stores its code and its own text as the label, paints itself yellow
		// and paints the other options in the unselected colour, so each group keeps one
		// highlighted option. The fields change at once, but only the confirm button refetches the
		// list and updates the summary. If the popup is closed another way, the new codes stay in
		// the fields and are used by the next fetch, such as the one onResume sends.
		goods_info_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coalType = "";
				coalTypeStr = goods_info_tv1.getText().toString();
				goods_info_tv1.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				goods_info_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		goods_info_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coalType = "1";
				coalTypeStr = goods_info_tv2.getText().toString();
				goods_info_tv2.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				goods_info_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		goods_info_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coalType = "2";
				coalTypeStr = goods_info_tv3.getText().toString();
				goods_info_tv3.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				goods_info_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		goods_info_tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coalType = "3";
				coalTypeStr = goods_info_tv4.getText().toString();
				goods_info_tv4.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				goods_info_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		goods_info_tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coalType = "4";
				coalTypeStr = goods_info_tv5.getText().toString();
				goods_info_tv5.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				goods_info_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		goods_info_tv6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coalType = "5";
				coalTypeStr = goods_info_tv6.getText().toString();
				goods_info_tv6.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				goods_info_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				goods_info_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		// calorificValue 发热量
		TextView fareliang_tv1 = (TextView) contentView
				.findViewById(R.id.fareliang_tv1);
		TextView fareliang_tv2 = (TextView) contentView
				.findViewById(R.id.fareliang_tv2);
		TextView fareliang_tv3 = (TextView) contentView
				.findViewById(R.id.fareliang_tv3);
		TextView fareliang_tv4 = (TextView) contentView
				.findViewById(R.id.fareliang_tv4);
		TextView fareliang_tv5 = (TextView) contentView
				.findViewById(R.id.fareliang_tv5);
		TextView fareliang_tv6 = (TextView) contentView
				.findViewById(R.id.fareliang_tv6);
		TextView fareliang_tv7 = (TextView) contentView
				.findViewById(R.id.fareliang_tv7);
		TextView fareliang_tv8 = (TextView) contentView
				.findViewById(R.id.fareliang_tv8);
		// The calorific value group has eight options, so the codes "" and "1" to "7" map to
		// fareliang_tv1 through fareliang_tv8 in order. For example, the code "3" highlights
		// fareliang_tv4.
		if (calorificValue.equals("")) {
			fareliang_tv1.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("1")) {
			fareliang_tv2.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("2")) {
			fareliang_tv3.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("3")) {
			fareliang_tv4.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("4")) {
			fareliang_tv5.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("5")) {
			fareliang_tv6.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("6")) {
			fareliang_tv7.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (calorificValue.equals("7")) {
			fareliang_tv8.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		// These handlers follow the coal type pattern over eight options. Each writes
		// calorificValue and calorificValueStr and clears the other seven highlights.
		fareliang_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "";
				calorificValueStr = fareliang_tv1.getText().toString();
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "1";
				calorificValueStr = fareliang_tv2.getText().toString();
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "2";
				calorificValueStr = fareliang_tv3.getText().toString();
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "3";
				calorificValueStr = fareliang_tv4.getText().toString();
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "4";
				calorificValueStr = fareliang_tv5.getText().toString();
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "5";
				calorificValueStr = fareliang_tv6.getText().toString();
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "6";
				calorificValueStr = fareliang_tv7.getText().toString();
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		fareliang_tv8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calorificValue = "7";
				calorificValueStr = fareliang_tv8.getText().toString();
				fareliang_tv8.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				fareliang_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv6.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				fareliang_tv7.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		// 全硫分
		TextView quanliufen_tv1 = (TextView) contentView
				.findViewById(R.id.quanliufen_tv1);
		TextView quanliufen_tv2 = (TextView) contentView
				.findViewById(R.id.quanliufen_tv2);
		TextView quanliufen_tv3 = (TextView) contentView
				.findViewById(R.id.quanliufen_tv3);
		TextView quanliufen_tv4 = (TextView) contentView
				.findViewById(R.id.quanliufen_tv4);
		TextView quanliufen_tv5 = (TextView) contentView
				.findViewById(R.id.quanliufen_tv5);
		// The sulfur, volatiles and water groups each have five options, with the codes "" and "1"
		// to "4" mapped to their tv1 to tv5 views in order.
		if (totalSulfurContent.equals("")) {
			quanliufen_tv1.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalSulfurContent.equals("1")) {
			quanliufen_tv2.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalSulfurContent.equals("2")) {
			quanliufen_tv3.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalSulfurContent.equals("3")) {
			quanliufen_tv4.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalSulfurContent.equals("4")) {
			quanliufen_tv5.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		// Each handler writes totalSulfurContent and its label, highlights itself and clears the
		// other four options in this group.
		quanliufen_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalSulfurContent = "";
				totalSulfurContentStr = quanliufen_tv1.getText().toString();
				quanliufen_tv1.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanliufen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanliufen_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalSulfurContent = "1";
				totalSulfurContentStr = quanliufen_tv2.getText().toString();
				quanliufen_tv2.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanliufen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanliufen_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalSulfurContent = "2";
				totalSulfurContentStr = quanliufen_tv3.getText().toString();
				quanliufen_tv3.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanliufen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanliufen_tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalSulfurContent = "3";
				totalSulfurContentStr = quanliufen_tv4.getText().toString();
				quanliufen_tv4.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanliufen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanliufen_tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalSulfurContent = "4";
				totalSulfurContentStr = quanliufen_tv5.getText().toString();
				quanliufen_tv5.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanliufen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanliufen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		// The volatiles group, which reads and writes volatilizationValue and
		// volatilizationValueStr with the same five-option mapping.
		TextView huifafen_tv1 = (TextView) contentView
				.findViewById(R.id.huifafen_tv1);
		TextView huifafen_tv2 = (TextView) contentView
				.findViewById(R.id.huifafen_tv2);
		TextView huifafen_tv3 = (TextView) contentView
				.findViewById(R.id.huifafen_tv3);
		TextView huifafen_tv4 = (TextView) contentView
				.findViewById(R.id.huifafen_tv4);
		TextView huifafen_tv5 = (TextView) contentView
				.findViewById(R.id.huifafen_tv5);
		if (volatilizationValue.equals("")) {
			huifafen_tv1.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (volatilizationValue.equals("1")) {
			huifafen_tv2.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (volatilizationValue.equals("2")) {
			huifafen_tv3.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (volatilizationValue.equals("3")) {
			huifafen_tv4.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (volatilizationValue.equals("4")) {
			huifafen_tv5.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		huifafen_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				volatilizationValue = "";
				volatilizationValueStr = huifafen_tv1.getText().toString();
				huifafen_tv1.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				huifafen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		huifafen_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				volatilizationValue = "1";
				volatilizationValueStr = huifafen_tv2.getText().toString();
				huifafen_tv2.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				huifafen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		huifafen_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				volatilizationValue = "2";
				volatilizationValueStr = huifafen_tv3.getText().toString();
				huifafen_tv3.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				huifafen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		huifafen_tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				volatilizationValue = "3";
				volatilizationValueStr = huifafen_tv4.getText().toString();
				huifafen_tv4.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				huifafen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		huifafen_tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				volatilizationValue = "4";
				volatilizationValueStr = huifafen_tv5.getText().toString();
				huifafen_tv5.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				huifafen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				huifafen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		// The total water group, which reads and writes totalWater and totalWaterStr with the same
		// five-option mapping.
		TextView quanshuifen_tv1 = (TextView) contentView
				.findViewById(R.id.quanshuifen_tv1);
		TextView quanshuifen_tv2 = (TextView) contentView
				.findViewById(R.id.quanshuifen_tv2);
		TextView quanshuifen_tv3 = (TextView) contentView
				.findViewById(R.id.quanshuifen_tv3);
		TextView quanshuifen_tv4 = (TextView) contentView
				.findViewById(R.id.quanshuifen_tv4);
		TextView quanshuifen_tv5 = (TextView) contentView
				.findViewById(R.id.quanshuifen_tv5);
		if (totalWater.equals("")) {
			quanshuifen_tv1.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalWater.equals("1")) {
			quanshuifen_tv2.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalWater.equals("2")) {
			quanshuifen_tv3.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalWater.equals("3")) {
			quanshuifen_tv4.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		if (totalWater.equals("4")) {
			quanshuifen_tv5.setBackgroundColor(getResources().getColor(
					R.color.yellow));
		}
		quanshuifen_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalWater = "";
				totalWaterStr = quanshuifen_tv1.getText().toString();
				quanshuifen_tv1.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanshuifen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanshuifen_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalWater = "1";
				totalWaterStr = quanshuifen_tv2.getText().toString();
				quanshuifen_tv2.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanshuifen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanshuifen_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalWater = "2";
				totalWaterStr = quanshuifen_tv3.getText().toString();
				quanshuifen_tv3.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanshuifen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanshuifen_tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalWater = "3";
				totalWaterStr = quanshuifen_tv4.getText().toString();
				quanshuifen_tv4.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanshuifen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv5.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		quanshuifen_tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				totalWater = "4";
				totalWaterStr = quanshuifen_tv5.getText().toString();
				quanshuifen_tv5.setBackgroundColor(getResources().getColor(
						R.color.yellow));
				quanshuifen_tv2.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv3.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv4.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
				quanshuifen_tv1.setBackgroundColor(getResources().getColor(
						R.color.register_background_color));
			}
		});
		Button coal_trade_select_pop_layout_btn = (Button) contentView
				.findViewById(R.id.coal_trade_select_pop_layout_btn);
		// Confirm applies the filters. It dismisses the popup, writes the five labels joined by
		// "|" into the summary (labels A to E show as "A|B|C|D|E"), and starts over from page 1
		// with a replacing fetch.
		coal_trade_select_pop_layout_btn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						coal_trade_select_info_tv.setText(coalTypeStr + "|"
								+ calorificValueStr + "|" + totalSulfurContentStr + "|" + volatilizationValueStr
								+ "|" + totalWaterStr);
						mNeedRefresh = true;
						pageNum = 1;
						getCoalInfo();
					}
				});
		// Shows the popup anchored to the view passed in, which is the filter button.
		mPopupWindow.showAsDropDown(v);
	}

	// Implements loading function , get the next page event
	@Override
	public void onLoadMore() {
		// Switches to append mode and moves to the next page before the request, so pageNum 2
		// becomes 3. onError moves it back if the request fails. onLoad runs as soon as the
		// request is sent, not when the response arrives.
		mNeedRefresh = false;
		pageNum++;
		getCoalInfo();
		onLoad();
	}

	// Implement refresh function, refresh data by get the first page
	@Override
	public void onRefresh() {
		// Pull-to-refresh is turned off while the request is sent, and onLoad, called right after,
		// turns it back on.
		mXlistView.setPullRefreshEnable(false);
		mNeedRefresh = true;
		pageNum = 1;
		getCoalInfo();
		onLoad();
	}

	// Stop the XListView after finish refresh or loading
	private void onLoad() {
		// Stops both list indicators whichever gesture started them, sets the header's refresh
		// time label and turns pull-to-refresh back on.
		mXlistView.stopRefresh();
		mXlistView.stopLoadMore();
		mXlistView.setRefreshTime("刚刚");
		mXlistView.setPullRefreshEnable(true);
	}

	/**
	 * Resume the page and update the data
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onActivityCreated, so the summary view already exists here. Each
		// return to this fragment rewrites the summary from the current labels and reloads page 1,
		// which replaces the list on success.
		coal_trade_select_info_tv.setText(coalTypeStr + "|" + calorificValueStr + "|"
				+ totalSulfurContentStr + "|" + volatilizationValueStr + "|" + totalWaterStr);
		mNeedRefresh = true;
		pageNum = 1;
		getCoalInfo();
	}

	/**
	 * Renders mList from the enclosing fragment, so its count and items always follow that list.
	 * The context is used only to get a layout inflater when a row is created.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;

		MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// The count follows mList directly, which is why every change to mList is followed by
			// notifyDataSetChanged.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so an id names a position in the current list, not a
			// particular listing.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the ViewHolder pattern: a recycled row brings its holder in its tag, and a new
			// row is inflated and has its views looked up once. If anything throws while binding,
			// the exception is printed and the row is returned without further binding.
			try {
				ViewHolder holder;
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					// Inflated without a parent. The cast requires the row layout's root to be a
					// LinearLayout.
					LinearLayout cell = (LinearLayout) ((LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.coal_trade_list_item, null);
					convertView = cell;
					holder = new ViewHolder();
					holder.typeTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_type);
					holder.nameTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_name);
					holder.detailTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_detail);
					holder.rezhiTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_rezhi);
					holder.qlfTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_quanliufen);
					holder.chandiTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_chandi);
					holder.jgdTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_jiaogedi);
					holder.kucunTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_kucun);
					holder.jiageTv = (TextView) cell
							.findViewById(R.id.coal_trade_list_item_jiage);
					holder.buyBtn = (Button) cell
							.findViewById(R.id.coal_trade_list_item_buy_btn);
					// Storing the holder on the row lets a recycled row skip every findViewById
					// call.
					cell.setTag(holder);
				}
				// Made final so that the click listeners below can capture it. Listeners are
				// replaced on every bind, so a recycled row always acts on the listing it
				// currently shows.
				final CoalInfo mCoalInfo = mList.get(position);
				// Stock is the listing's total quantity minus its current number, computed in
				// BigDecimal. For example, 100.5 minus 30.25 gives 70.25, which the row shows with
				// the stock prefix and the tonnage suffix.
				BigDecimal coalNumber = new BigDecimal(mCoalInfo
						.getBusinessCoalInfo().getCoalNumber());
				BigDecimal coalCurrentNumber = new BigDecimal(mCoalInfo
						.getBusinessCoalInfo().getCoalCurrentNumber());
				BigDecimal stock = coalNumber.subtract(coalCurrentNumber);// 库存
				holder.typeTv.setText(mCoalInfo.getBusinessCoalNormInfo()
						.getCoalTypeValue());
				holder.nameTv.setText(mCoalInfo.getBusinessCoalNormInfo()
						.getCoalName());
				holder.rezhiTv.setText("热值："
						+ mCoalInfo.getBusinessCoalNormInfo()
								.getCalorificValue() + " Kcal");
				holder.qlfTv.setText("全硫分："
						+ mCoalInfo.getBusinessCoalNormInfo()
								.getTotalSulfurContent() + "%");
				holder.chandiTv.setText("产地："
						+ mCoalInfo.getBusinessCoalNormInfo().getPlaceCity());
				holder.jgdTv.setText("交割地："
						+ mCoalInfo.getBusinessCoalInfo().getTradeCityAdress());
				holder.kucunTv.setText("库存：" + stock.toString() + "吨");
				// The price amount is formatted by Utils.getTradeAmountYuan and followed by the
				// text "元/".
				holder.jiageTv.setText(Utils.getTradeAmountYuan(mCoalInfo
						.getPriceInfo().getPriceAmount()) + "元/");
				// Tapping anywhere on the row opens the detail screen with the price info's coal
				// id as the extra "id". The detail text below opens the same screen with the same
				// id.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(getActivity(),
								CoalTradeDetailActivity.class);
						mIntent.putExtra("id", mCoalInfo.getPriceInfo()
								.getCoalId());
						startActivity(mIntent);
					}
				});
				holder.buyBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Buying depends on the roleId of the user JSON held by the application. A
						// roleId containing "R10" opens the purchase screen with the whole listing
						// as the extra "obj", which requires CoalInfo to be Serializable or
						// Parcelable. Any other roleId opens a dialog that only closes.
						JSONObject user = MyApplication.getInstance()
								.getUser_2();
						String roleId = null;
						try {
							roleId = user.getString("roleId");
							if (roleId.contains("R10")) {
								Intent mIntent = new Intent(getActivity(),
										CoalBuyActivity.class);
								mIntent.putExtra("obj", mCoalInfo);
								startActivity(mIntent);
							} else {
								new AlertDialog.Builder(getActivity())
										.setTitle("提示")
										.setMessage(
												"很抱歉,您还未缴纳保证金 请联系平台工作人员缴纳保证金，谢谢合作，若已交过，请关闭APP然后重新打开即可")
										.setPositiveButton(
												"知道了",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create().show();
							}
						} catch (Exception e) {
							// Reached for any exception in the block above, including getString
							// failing on a missing roleId key. The toast asks the user to log in
							// again.
							DialogUtils.showToast(getActivity(), "用户信息有误，请重新登陆");
						}
					}
				});
				holder.detailTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(getActivity(),
								CoalTradeDetailActivity.class);
						mIntent.putExtra("id", mCoalInfo.getPriceInfo()
								.getCoalId());
						startActivity(mIntent);
					}
				});
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
				return convertView;
			}
		}

		/**
		 * Caches one row's views. detailTv is used only as a click target and is never given text
		 * here.
		 */
		class ViewHolder {
			TextView typeTv, nameTv, rezhiTv, qlfTv, detailTv, chandiTv,
					jgdTv, kucunTv, jiageTv;
			Button buyBtn;
		}
	}
}
