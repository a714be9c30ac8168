/*
 * Upload reply holding PictureUrl items, each with one fileUrl; getList returns null if absent.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 图片上传的返回: list[0].fileUrl
 */
public class PictureUpLoading {
	private List<PictureUrl> list;

	public List<PictureUrl> getList() {
		return list;
	}

	public static class PictureUrl {
		private String fileUrl;

		public String getFileUrl() {
			return fileUrl;
		}
	}
}
