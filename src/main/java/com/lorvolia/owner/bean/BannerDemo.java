/*
 * Holds one banner's tagSort, baseUrl and outRul strings, exposed only through getters.
 */
package com.lorvolia.owner.bean;

/**
 * 一张轮播图
 */
public class BannerDemo {
	private String tagSort;
	private String baseUrl;
	private String outRul;

	public String getTagSort() {
		return tagSort;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getOutRul() {
		return outRul;
	}
}
