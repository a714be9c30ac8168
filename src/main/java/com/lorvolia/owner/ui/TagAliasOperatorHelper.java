/*
 * Sends a JPush alias or tag set through handleAction on a lazily created singleton and logs the
 * result with the caller's sequence number, so each result in the log can be matched to its
 * request.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送 tag/alias 设置
 */
public class TagAliasOperatorHelper {

	private static final String TAG = "JPushTag";

	//请求序号, 调用方每次加一
	public static int sequence = 1;

	private static TagAliasOperatorHelper mInstance;

	public static TagAliasOperatorHelper getInstance() {
		if (mInstance == null) {
			mInstance = new TagAliasOperatorHelper();
		}
		return mInstance;
	}

	/**
	 * 别名操作时设置alias, 否则设置tags
	 */
	public void handleAction(Context context, final int sequence, final TagAliasBean tagAliasBean) {
		Log.i(TAG, "sequence:" + sequence + ", tagAliasBean:" + tagAliasBean);
		// Exactly one of alias or tags is sent, chosen by isAliasAction; the other goes as null.
		String alias = tagAliasBean.isAliasAction ? tagAliasBean.alias : null;
		Set<String> tags = tagAliasBean.isAliasAction ? null : tagAliasBean.tags;
		JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// Response code 0 is logged as success; any other code is logged as an error
				// together with that code.
				if (responseCode == 0) {
					Log.i(TAG, "sequence:" + sequence + " action:" + tagAliasBean.action
							+ " success, alias:" + alias + ", tags:" + tags);
				} else {
					Log.e(TAG, "sequence:" + sequence + " action:" + tagAliasBean.action
							+ " failed, errorCode:" + responseCode);
				}
			}
		});
	}

	/**
	 * Plain request holder filled in by the caller; its toString is what appears in the first log
	 * line of handleAction.
	 */
	public static class TagAliasBean {
		public int action;
		public Set<String> tags;
		public String alias;
		public boolean isAliasAction;

		@Override
		public String toString() {
			return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias=" + alias
					+ ", isAliasAction=" + isAliasAction + "}";
		}
	}
}
