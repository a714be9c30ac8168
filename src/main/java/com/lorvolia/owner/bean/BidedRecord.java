/*
 * Pairs a BusinessCoalBidedRecord with a BusinessCoalInfo; either getter may return null.
 */
package com.lorvolia.owner.bean;

/**
 * 一条煤炭订单和它的挂牌
 */
public class BidedRecord {
	private BusinessCoalBidedRecord businessCoalBidedRecord;
	private BusinessCoalInfo businessCoalInfo;

	public BusinessCoalBidedRecord getBusinessCoalBidedRecord() {
		return businessCoalBidedRecord;
	}

	public BusinessCoalInfo getBusinessCoalInfo() {
		return businessCoalInfo;
	}
}
