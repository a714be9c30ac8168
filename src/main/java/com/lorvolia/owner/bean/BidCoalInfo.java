/*
 * Bundles a BusinessCoalInfo, a BusinessCoalNormInfo and a PriceInfo; each is returned as stored
 * and may be null.
 */
package com.lorvolia.owner.bean;

/**
 * 一条竞拍或挂牌
 */
public class BidCoalInfo {
	private BusinessCoalInfo businessCoalInfo;
	private BusinessCoalNormInfo businessCoalNormInfo;
	private PriceInfo priceInfo;

	public BusinessCoalInfo getBusinessCoalInfo() {
		return businessCoalInfo;
	}

	public BusinessCoalNormInfo getBusinessCoalNormInfo() {
		return businessCoalNormInfo;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}
}
