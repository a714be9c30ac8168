/*
 * Shows the details of one coal listing. onCreate reads the listing id from the launching intent,
 * and initView wires the back and buy buttons, inflates two cards into the scroll list and starts
 * getDetailInfo. That method posts the id as JSON and, when the status is "200", parses the "obj"
 * field into mCoalInfo and calls setData, which fills both cards with label/value rows built by
 * addItem. The phone row and the permission callback read mCoalInfo, and those rows exist only
 * after setData has run. Tapping the phone row asks for confirmation and checks the CALL_PHONE
 * permission, then dials at once or requests the permission and dials from
 * onRequestPermissionsResult.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.CoalInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

//煤炭详情信息界面,所有人都能查看
public class CoalTradeDetailActivity extends BaseActivity {
	/**
	 * Container that both cards are appended to in initView, basic info first and the index card
	 * second.
	 */
	private LinearLayout mScrollList;
	String coalId;
	ImageView backIv;
	View coalInfoView;//基本信息
	View analysis_of_industrial_index_View;//工业分析指标
	View Certificate_of_qualification_View;//资质证明
	CoalInfo mCoalInfo;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so a
	 * grant there leads back to dialing the contact number.
	 */
	private final int MY_PERMISSIONS_REQUEST_CALL_PHONE=1031;
	/**
	 * Assigned in initView before any row is built, so addItem only works after initView has run.
	 */
	private LayoutInflater mLayoutInflater = null;
	Button coal_trade_detail_buy_mow_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.coal_trade_detail_layout);
		// With no "id" extra this is null, and the org.json put of a null value removes the key,
		// so the request body becomes an empty object.
		coalId = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		backIv = (ImageView)findViewById(R.id.coal_trade_detail_back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		coal_trade_detail_buy_mow_btn = (Button)findViewById(R.id.coal_trade_detail_buy_mow_btn);
		coal_trade_detail_buy_mow_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// roleId is tested with contains, so "R10,R20" passes and "R20" does not. Note
				// that "R100" would also pass. A missing user or roleId throws, and the empty
				// catch then leaves the tap doing nothing.
				JSONObject object = MyApplication.getInstance().getUser_2();
				try{
					if (object.getString("roleId").contains("R10")) {//只有R10角色才能购买
						Intent intent =  new Intent(CoalTradeDetailActivity.this, CoalBuyActivity.class);
						intent.putExtra("obj", mCoalInfo);
						// Request code 100; onActivityResult closes this screen on RESULT_OK, so a
						// completed purchase returns past this detail page.
						startActivityForResult(intent, 100);
					}else{
						new AlertDialog.Builder(CoalTradeDetailActivity.this).setTitle("提示")
								.setMessage("很抱歉,您还未缴纳保证金 请联系平台工作人员缴纳保证金，谢谢合作，若已交过，请关闭APP然后重新打开即可")
								.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create().show();
					}
				}catch (Exception e){
				}
			}
		});


		mScrollList = (LinearLayout) findViewById(R.id.goods_detail_scroll_list);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both cards reuse the same layout, and each has its own text_title and layout_info, so
		// setData must look these up through the specific card view rather than the activity.
		coalInfoView = mLayoutInflater.inflate(R.layout.vehicle_detail_info, null);
		// 10 dp of padding on the left, top and right, and none at the bottom.
		coalInfoView.setPadding(Utils.dip2px(10,this),Utils.dip2px(10,this),Utils.dip2px(10,this),0);
		mScrollList.addView(coalInfoView);

		analysis_of_industrial_index_View = mLayoutInflater.inflate(R.layout.vehicle_detail_info, null);
		analysis_of_industrial_index_View.setPadding(Utils.dip2px(10,this),Utils.dip2px(10,this),Utils.dip2px(10,this),0);
		mScrollList.addView(analysis_of_industrial_index_View);

		// Runs last so that both cards and mLayoutInflater already exist when the response
		// arrives.
		getDetailInfo();
	}

	private void getDetailInfo() {
		// Both callbacks dismiss this loading view, so it closes on success, on a server-reported
		// failure and on a network error.
		mLoadView.show();
		JSONObject obj = new JSONObject();
		try {
			obj.put("coalId", coalId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url("http://coal.example/coltransport/businessCoalInfo/businessCoalInfo")
				.content(obj.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						mLoadView.dismiss();
						DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						mLoadView.dismiss();
						try {
							JSONObject object = new JSONObject(response);
							Log.d("煤炭信息", response);
							// Status is compared as text, and only "200" fills the page. A
							// response without "status" throws a JSONException and shows the
							// parse-error toast instead.
							if (object.getString("status").equals("200")) {
								// getString on a nested object returns its JSON text, which Gson
								// then maps onto CoalInfo.
								mCoalInfo = new Gson().fromJson(object.getString("obj"), CoalInfo.class);
								setData();
							} else {
								DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息,json解析错误");
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setData() {
		// Any exception here, such as a null field or a non-numeric quantity, skips every row
		// after the failing one and tells the user the details could not be loaded.
		try{

			// 基本信息
			TextView nameTv = (TextView) coalInfoView.findViewById(R.id.text_title);
			// The title reads "type-name", built from two fields of the norm info.
			nameTv.setText(mCoalInfo.getBusinessCoalNormInfo().getCoalTypeValue()+"-"+mCoalInfo.getBusinessCoalNormInfo().getCoalName());
			LinearLayout infoLayout = (LinearLayout) coalInfoView.findViewById(R.id.layout_info);

			addItem(infoLayout,"价格：",Utils.getTradeAmountYuan(mCoalInfo.getPriceInfo().getPriceAmount())+"元/吨    坑口价");
			addItem(infoLayout,"交割地：",mCoalInfo.getBusinessCoalInfo().getTradeCityAdress());
			addItem(infoLayout,"有效期：",mCoalInfo.getBusinessCoalInfo().getTradeEndTime());
			// Remaining quantity is coalNumber minus coalCurrentNumber, computed in BigDecimal so
			// decimals stay exact: "100.5" minus "20" gives "80.5". Non-numeric text throws
			// NumberFormatException, which the surrounding catch handles.
			BigDecimal amount = (new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalNumber()).subtract (new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalCurrentNumber()))) ;
			addItem(infoLayout,"库存：",mCoalInfo.getBusinessCoalInfo().getCoalNumber()+"吨");
			addItem(infoLayout,"剩余数量：",amount.toString()+"吨");
			// A transport party of "1" adds a buyer row. "2" adds a seller row plus a mode row
			// ("1" road, "2" rail, "3" sea). Any other value adds no transport rows.
			if(mCoalInfo.getBusinessCoalInfo().getTransportPatyType().equals("1")){
				addItem(infoLayout,"运输方：","买家");
			}
			if(mCoalInfo.getBusinessCoalInfo().getTransportPatyType().equals("2")){
				addItem(infoLayout,"运输方：","卖家");
				if(mCoalInfo.getBusinessCoalInfo().getSelleerTransportType().equals("1")){
					addItem(infoLayout,"运输方式：","汽运");
				}
				if(mCoalInfo.getBusinessCoalInfo().getSelleerTransportType().equals("2")){
					addItem(infoLayout,"运输方式：","火车");
				}
				if(mCoalInfo.getBusinessCoalInfo().getSelleerTransportType().equals("3")){

					addItem(infoLayout,"运输方式：","海运");
				}
			}

			addItem(infoLayout,"产地：",mCoalInfo.getBusinessCoalNormInfo().getPlaceCity());
			addItem(infoLayout,"煤种：",mCoalInfo.getBusinessCoalNormInfo().getCoalTypeValue());
			addItem(infoLayout,"联系人：",mCoalInfo.getBusinessCoalInfo().getContactsName());
			// This label must match the string addItem compares exactly, or the row is neither
			// coloured nor dialable.
			addItem(infoLayout,"联系电话：",mCoalInfo.getBusinessCoalInfo().getContactsTel());

			 //工业分析指标
			TextView textTitle = (TextView) analysis_of_industrial_index_View.findViewById(R.id.text_title);
			textTitle.setText("工业分析指标");
			LinearLayout indexLayout = (LinearLayout) analysis_of_industrial_index_View.findViewById(R.id.layout_info);
			addItem(indexLayout,"发热量(Qnet)：",mCoalInfo.getBusinessCoalNormInfo().getCalorificValue()+" Kcal");
			addItem(indexLayout,"全硫份(St ar)：",mCoalInfo.getBusinessCoalNormInfo().getTotalSulfurContent()+"%");
			addItem(indexLayout,"全水份(Mt)：",mCoalInfo.getBusinessCoalNormInfo().getTotalWater()+"%");
			addItem(indexLayout,"内水(Mad)：",mCoalInfo.getBusinessCoalNormInfo().getInternalWater()+"%");
			addItem(indexLayout,"挥发份(V ar)：",mCoalInfo.getBusinessCoalNormInfo().getVolatilizationValue()+"%");
			addItem(indexLayout,"灰份(A ar)：",mCoalInfo.getBusinessCoalNormInfo().getAshValue()+"%");
			addItem(indexLayout,"固定碳(FC)：",mCoalInfo.getBusinessCoalNormInfo().getFixedCarbon()+"%");
			addItem(indexLayout,"粒度(Size)：",mCoalInfo.getBusinessCoalNormInfo().getGranularityValue()+"%");
			addItem(indexLayout,"密度(DE)：",mCoalInfo.getBusinessCoalNormInfo().getDensityValue()+"%");
			addItem(indexLayout,"灰熔点(ST)：",mCoalInfo.getBusinessCoalNormInfo().getAshMeltingPoint()+"℃");
			addItem(indexLayout,"粘结指数(G)：",mCoalInfo.getBusinessCoalNormInfo().getBondIndex()+"%");
		}catch (Exception e){
			DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息失败");
		}
	}

	/**
	 * Inflates one label/value row and appends it to layout. The value view is cast to EditText,
	 * so it must be an EditText in the row layout. Setting it non-focusable keeps it read-only
	 * while click events still arrive.
	 */
	private void addItem(final LinearLayout layout, String name, String value) {
		final View item =  mLayoutInflater.inflate(R.layout.item_vehicle_info, null);
		TextView nameTv = (TextView) item.findViewById(R.id.text_name);
		nameTv.setText(name);
		TextView valueTv = (TextView) item.findViewById(R.id.edit_value);
		valueTv.setText(value);
		((EditText)item.findViewById(R.id.edit_value)).setFocusable(false);

		// Only the contact-phone row gets the blue colour and, below, a dialog on tap; every other
		// row ignores clicks.
		if(name.equals("联系电话：")){
			((TextView)item.findViewById(R.id.edit_value)).setTextColor(getResources().getColor(R.color.blue));
		}

		((EditText)item.findViewById(R.id.edit_value)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label is read back from the row itself, so the one listener works for every
				// row but acts only on the phone row.
				String textname = ((TextView) (item.findViewById(R.id.text_name))).getText().toString();
				if(textname.equals("联系电话：")) {
					// The dialog and the call take the number from mCoalInfo, not from the text
					// shown in the row.
					new android.support.v7.app.AlertDialog.Builder(CoalTradeDetailActivity.this).setTitle("提示")
							.setMessage("确定拨打电话：" + mCoalInfo.getBusinessCoalInfo().getContactsTel() + "吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// If the permission is already granted, it dials directly. If
									// it was denied before and a rationale should be shown, the
									// user is sent to this app's system settings page. Otherwise
									// it asks the system, and the answer arrives in
									// onRequestPermissionsResult.
									if (ContextCompat.checkSelfPermission(CoalTradeDetailActivity.this,
											Manifest.permission.CALL_PHONE)
											!= PackageManager.PERMISSION_GRANTED) {
										if (ActivityCompat.shouldShowRequestPermissionRationale(CoalTradeDetailActivity.this,
												Manifest.permission.CALL_PHONE)) {
											Toast.makeText(CoalTradeDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											intent.setData(Uri.fromParts("package", getPackageName(), null));
											startActivity(intent);
										} else {
											ActivityCompat.requestPermissions(CoalTradeDetailActivity.this,
													new String[]{Manifest.permission.CALL_PHONE},
													MY_PERMISSIONS_REQUEST_CALL_PHONE);
										}
									} else {
										CallPhone(mCoalInfo.getBusinessCoalInfo().getContactsTel());
									}
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		});

		layout.addView(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the buy screen is started for a result here, so any RESULT_OK closes this page
		// regardless of requestCode.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:
				// An empty grantResults, which happens when the request is interrupted, is treated
				// the same as a denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CallPhone(mCoalInfo.getBusinessCoalInfo().getContactsTel());
				} else {
					Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * An empty or null number shows a toast. Otherwise ACTION_CALL dials immediately without
	 * opening the dialer, which needs CALL_PHONE; both callers check or obtain that permission
	 * first.
	 */
	private void CallPhone(String mobile) {
		if(TextUtils.isEmpty(mobile)){
			Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent =new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + mobile));//mobile为要拨打的电话号码
			startActivity(intent);
		}
	}
}
