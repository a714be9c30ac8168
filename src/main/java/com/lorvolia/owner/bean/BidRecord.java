/*
 * Holds a bidder name, price, creation time and status as strings; price and time suit
 * Utils.getTradeAmountYuan and Utils.getStrTime for display.
 */
package com.lorvolia.owner.bean;

/**
 * 一条报价记录; bidPrice in fen, createTime in milliseconds.
 */
public class BidRecord {
	private String bidUserName;
	private String bidPrice;
	private String createTime;
	private String bidStatus;

	public String getBidUserName() {
		return bidUserName;
	}

	public String getBidPrice() {
		return bidPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getBidStatus() {
		return bidStatus;
	}
}
