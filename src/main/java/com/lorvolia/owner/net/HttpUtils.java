/*
 * Static helpers that send asynchronous requests through OkHttpUtils and pass the outcome to an
 * MCallBack. postJson posts a JSON body, get sends a plain GET, and postParams posts one form
 * field named paramMap whose reply must parse as JSON. Failures reach onFailure as a fixed
 * server-error text, except in get, which passes the exception's message.
 */
package com.lorvolia.owner.net;

import android.util.Log;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.Utils.DialogUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

public class HttpUtils {
	// 发送json
	public static void postJson(String url, String json, final MCallBack mCallBack) {
		OkHttpUtils.postString().url(url)
				.content(json)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						mCallBack.onFailure("服务器异常");
					}

					@Override
					public void onResponse(String response) {
						Log.e("success--", response);
						try {
							// An exception thrown by the caller's onSucced is caught here and
							// shown as a toast through the application context; it is not sent to
							// onFailure.
							mCallBack.onSucced(response);
						} catch (Exception e) {
							e.printStackTrace();
							DialogUtils.showToast(MyApplication.getInstance(),
									 "服务异常");
						}
					}
				});
	}
	
	public static void get(String url , final MCallBack mCallBack){
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				mCallBack.onSucced(response);				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mCallBack.onFailure(e.getMessage());	
			}
		});
	}
	
	public static void postParams(String url , String paramMap , final MCallBack mCallBack){
		// The whole parameter string travels as a single form field named paramMap.
		OkHttpUtils.post().url(url).addParams("paramMap", paramMap).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				Log.e("success--", response);
				try {
					// only pass the response on if it parses as JSON; else the caller hears of a failure
					new JSONObject(response);
					// This call sits inside the same try, so an exception thrown by the caller's
					// success handler also triggers onFailure after onSucced has run.
					mCallBack.onSucced(response);
				} catch (Exception e) {
					e.printStackTrace();
					mCallBack.onFailure("服务器异常");
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mCallBack.onFailure("服务器异常");
				e.printStackTrace();
			}
		});
	}
}
