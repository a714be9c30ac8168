/*
 * Holds one coal order's id, amount, name, pre-authorised amount, price, pay deadline and pay
 * status as strings.
 */
package com.lorvolia.owner.bean;

/**
 * 煤炭订单; amounts in fen, payStatus 01 待支付 02 已支付 03..05 已取消.
 */
public class BusinessCoalBidedRecord {
	private String bidedId;
	private String bidedAmount;
	private String coalName;
	private String preAuthAmount;
	private String bidedPrice;
	private String payDeadlineTime;
	/**
	 * Kept as text with a leading zero, so compare it against "01" rather than "1".
	 */
	private String payStatus;

	public String getBidedId() {
		return bidedId;
	}

	public String getBidedAmount() {
		return bidedAmount;
	}

	public String getCoalName() {
		return coalName;
	}

	public String getPreAuthAmount() {
		return preAuthAmount;
	}

	public String getBidedPrice() {
		return bidedPrice;
	}

	public String getPayDeadlineTime() {
		return payDeadlineTime;
	}

	public String getPayStatus() {
		return payStatus;
	}
}
