/*
 * Broadcast receiver that reacts to push-library actions by comparing the intent's action string.
 * A received custom message and a received notification both pass the message text to
 * MyApplication.openNoticeService; the other branches only read values into locals or do nothing.
 * Each intent's extras are first formatted by printBundle for a debug log. Any exception during
 * handling is printed and swallowed, so none escapes onReceive.
 */
package com.lorvolia.owner.srvice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorvolia.owner.MyApplication;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
					+ ", extras: " + printBundle(bundle));
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle
						.getString("cn.jpush.android.REGISTRATION_ID");
			}else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
					.getAction())) {
				String msg = bundle.getString("cn.jpush.android.MESSAGE");
				MyApplication.getInstance().openNoticeService(msg);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
					.getAction())) {
				int notifactionId = bundle
						.getInt("cn.jpush.android.NOTIFICATION_ID");
				String msg = bundle.getString("cn.jpush.android.MESSAGE");
				processCustomMessage(context, bundle);
			}else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
					.getAction())) {
				// nothing to do
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
					.getAction())) {
				// nothing to do
			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
					.getAction())) {
				boolean connected = intent.getBooleanExtra(
						"cn.jpush.android.CONNECTION_CHANGE", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra, reading each key with the getter that matches its known type:
		// notification id as int, connection change as boolean, and the rest as strings. The EXTRA
		// key is expanded as JSON with one line per inner key; e.g. {"a":"1","b":"2"} gives lines
		// ending "[a - 1]" and "[b - 2]".
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					// An empty or absent EXTRA adds no line, only an info log.
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Bad JSON is logged and the loop moves on to the remaining keys.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void processCustomMessage(Context context, Bundle bundle) {
		// Bundle.getString returns null for a missing key, so openNoticeService may receive null.
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		//打开服务
		MyApplication.getInstance().openNoticeService(message);
	}

}
