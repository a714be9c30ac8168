/*
 * Lists the current user's queued goods in a pull-to-refresh XListView that pages through a JSON
 * endpoint. getQueueList posts the page number and page size; its callback replaces mList when
 * mNeedRefresh is true, or otherwise appends to it, and enables load-more only when a full page
 * comes back. onRefresh, onLoadMore and the empty-view click each set mNeedRefresh and pageNum
 * before calling it, so both fields must be correct before every request. Each entry is kept as
 * raw JSON text that the adapter parses when it binds a row, and tapping a row opens
 * ReleaseActivity with that row's publishId.
 */
package com.lorvolia.owner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.ReleaseActivity;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Holds one element per row object from the response, stored as its JSON text.
	 */
	private List<String> mList = new ArrayList<String>();
	XListView mListView;
	MyAdapter mAdapter;
	/**
	 * True means the next successful response replaces mList; false means that response is
	 * appended as the next page.
	 */
	Boolean mNeedRefresh = true;

	/**
	 * One-based page number sent as currentPage. It is reset to 1 on refresh, raised on load-more,
	 * and lowered again if that load-more request fails.
	 */
	int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.queue_layout, container, false);
		} else {
			if (view.getParent() != null) {
				((FrameLayout) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		if (view.getTag(view.getId()) == null) {
			view.setTag(view.getId(), 0);
			initView();
		}

	}

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.queue_listView);
		mListView.setXListViewListener(this);

		TextView myTextView = (TextView) view.findViewById(R.id.myText);
		myTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty-state text reloads the list from the first page.
				mNeedRefresh = true;
				pageNum = 1;
				getQueueList();
			}
		});
		mListView.setEmptyView(myTextView);
		// Load-more starts disabled, and the response turns it on only after a full page arrives.
		mListView.setPullLoadEnable(false);

		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		getQueueList();

	}

	/**
	 * 排队的货源列表
	 */

	private void getQueueList() {
		mLoadView.show();
		JSONObject user = MyApplication.getInstance().getUser_2();
		JSONObject json = new JSONObject();
		try {
			// R09 roles query by ownerId with userType 06, and any other role queries by userId
			// with userType 01. A missing key stops filling the body, but the request is still
			// sent.
			if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
				json.put("ownerId", user.getString("userId"));
				json.put("userType", "06");
			} else {
				json.put("userId", user.getString("userId"));
				json.put("userType", "01");
			}

			json.put("currentPage", pageNum);
			json.put("showCount", ConstantsUtils.PAGESIZE);

		} catch (JSONException e) {
		}
		OkHttpUtils.postString().url("http://ownerapi.freight-app.example/orderQueue/orderQueuelist").content(json.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8")).build()

				.execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						mLoadView.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.getString("status").equals("200")) {
								// The list is cleared only here, after a 200 status, so a failed
								// refresh keeps the rows already shown.
								if (mNeedRefresh) {
									mList.clear();
								}

								// A page shorter than PAGESIZE is treated as the last one. For
								// example, if PAGESIZE were 10, a reply of 7 rows disables
								// load-more and a reply of 10 rows enables it.
								if (new JSONArray(jsonObject.getString("rows")).length() < ConstantsUtils.PAGESIZE) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								for (int i = 0; i < new JSONArray(jsonObject.getString("rows")).length(); i++) {
									mList.add(new JSONArray(jsonObject.getString("rows")).get(i).toString());
								}
							} else {
								DialogUtils.showToast(getActivity(), "获取队列失败");
							}
							// Notifies the adapter on both status branches so the list redraws
							// either way.
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							mAdapter.notifyDataSetChanged();
							DialogUtils.showToast(getActivity(), "获取预约单,json解析错误");
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(getActivity(), "系统繁忙");
						e.printStackTrace();
						// A failed load-more undoes its increment, so the next pull asks for the
						// same page again. A refresh already sits on page 1 and is left unchanged.
						if (!mNeedRefresh) {
							pageNum--;
						}
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	class MyAdapter extends BaseAdapter {
		Context mContext;

		public MyAdapter(Context mContext) {
			super();
			this.mContext = mContext;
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
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.queue_list_item, null);
				holder = new ViewHolder();

				holder.goodsNameTv = (TextView) convertView.findViewById(R.id.queue_item_goods_Name_tv);
				holder.amoutTv = (TextView) convertView.findViewById(R.id.queue_amout_tv);

				holder.sendAddressTv = (TextView) convertView.findViewById(R.id.queue_item_startAddress);
				holder.sendUnitTv = (TextView) convertView.findViewById(R.id.queue_item_startCity);
				holder.endAddressTv = (TextView) convertView.findViewById(R.id.queue_item_endAddress);
				holder.endUnitTv = (TextView) convertView.findViewById(R.id.queue_item_endCity);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Parses each row's JSON string on every bind. goodsLineInfo is a nested JSON
				// string that holds the send and receiver province, area and short name. If a key
				// is missing, the remaining labels keep whatever a recycled row showed before.
				final JSONObject json = new JSONObject(mList.get(position));
				holder.goodsNameTv.setText(json.getString("goodsSrcName"));
				holder.amoutTv.setText("排队数：" + json.getString("queueNumber"));
				holder.sendAddressTv.setText(
						new JSONObject(json.getString("goodsLineInfo")).getString("sendProvince") + "-" + (new JSONObject(json.getString("goodsLineInfo")).getString("sendArea")));
				holder.sendUnitTv.setText(new JSONObject(json.getString("goodsLineInfo")).getString("sendForshort"));
				holder.endAddressTv.setText(
						new JSONObject(json.getString("goodsLineInfo")).getString("receiverProvince") + "-" + (new JSONObject(json.getString("goodsLineInfo")).getString("receiverArea")));
				holder.endUnitTv.setText(new JSONObject(json.getString("goodsLineInfo")).getString("receiverForshort"));

				// The listener is reattached on every bind, so a recycled row opens the publishId
				// of the item it currently shows, read from the captured json.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							Intent intent = new Intent(getActivity(), ReleaseActivity.class);
							intent.putExtra("publishId", json.getString("publishId"));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			TextView goodsNameTv;
			TextView amoutTv;

			TextView sendAddressTv;
			TextView sendUnitTv;
			TextView endAddressTv;
			TextView endUnitTv;

		}

	}

	@Override
	public void onRefresh() {
		// Refresh switches to replace mode and returns to page 1 before requesting.
		mNeedRefresh = true;
		pageNum = 1;
		getQueueList();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Load-more switches to append mode and advances the page before requesting.
		mNeedRefresh = false;
		pageNum++;
		getQueueList();
		onLoad();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
