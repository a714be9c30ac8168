/*
 * Wraps a list of BannerDemo items; getDataCarouselList returns null if the field was never set.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 轮播图列表
 */
public class BannerList {
	private List<BannerDemo> dataCarouselList;

	public List<BannerDemo> getDataCarouselList() {
		return dataCarouselList;
	}
}
