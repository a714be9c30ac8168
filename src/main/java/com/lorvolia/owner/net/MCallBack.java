/*
 * Receives either the raw response text or a failure message from HttpUtils.
 */
package com.lorvolia.owner.net;

public interface MCallBack {
	//请求成功返回responce
	void onSucced(String json);
	//返回失败信息
	void onFailure(String str);
}
