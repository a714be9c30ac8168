/*
 * Hosts a pull-to-refresh XListView for published goods inside a fragment that reuses one cached
 * root view across recreations. The loading dialog and the list listener are created only once per
 * cached view. The nested adapter inflates published_goods_item rows and caches their five buttons
 * and address, city, price and name labels in a ViewHolder kept in each row's tag.
 */
package com.lorvolia.owner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.xlistView.XListView;

public class PublishedFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView mListView;
	MyAdapter myAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only once. A cached view is detached from its previous FrameLayout parent,
		// because a view that is still attached cannot be returned to a new container.
		if (view == null) {
			view = inflater.inflate(R.layout.published_layout, container, false);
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
		// The tag keyed by the view's id guards the one-time setup, so the dialog and the
		// XListView listener are not recreated when the fragment returns.
		if (view.getTag(view.getId()) == null) {
			view.setTag(view.getId(), 0);
			mLoadView = DialogUtils.createLoadingDialog(getActivity());
			initView();
		}

	}

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.published_goods_listView);
		mListView.setXListViewListener(this);
	}

	class MyAdapter extends BaseAdapter {
		Context mContext;

		public MyAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// Reports a fixed count of ten rows, and items carry no data.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no row is available for reuse, so the row is inflated and a
			// new holder is stored in its tag. Otherwise the stored holder is taken back, which
			// avoids repeating the findViewById lookups.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.published_goods_item, null);
				holder = new ViewHolder();

				holder.button1 = (Button) convertView.findViewById(R.id.btn1);
				holder.button2 = (Button) convertView.findViewById(R.id.btn2);
				holder.button3 = (Button) convertView.findViewById(R.id.btn3);
				holder.button4 = (Button) convertView.findViewById(R.id.btn4);
				holder.button5 = (Button) convertView.findViewById(R.id.btn5);

				holder.sendAddress = (TextView) convertView.findViewById(R.id.published_goods_item_startAddress);
				holder.endAddress = (TextView) convertView.findViewById(R.id.published_goods_item_endAddress);
				holder.startCity = (TextView) convertView.findViewById(R.id.published_goods_item_startCity);
				holder.endCity = (TextView) convertView.findViewById(R.id.published_goods_item_endCity);
				holder.price = (TextView) convertView.findViewById(R.id.publish_goods_item_price);
				holder.name = (TextView) convertView.findViewById(R.id.publish_goods_item_name);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		class ViewHolder {
			Button button1;
			Button button2;
			Button button3;
			Button button4;
			Button button5;

			TextView sendAddress;// 发货地址
			TextView endAddress;// 收货地址

			TextView startCity;// 发货城市

			TextView endCity;// 收货城市

			TextView price;// 价格
			TextView name;// 名称

		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh-time label to fixed
	 * text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
