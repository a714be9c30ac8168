/*
 * Serializable price for one coal id; both values are strings.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 挂牌价格, priceAmount in fen.
 */
public class PriceInfo implements Serializable {
	private String coalId;
	private String priceAmount;

	public String getCoalId() {
		return coalId;
	}

	public String getPriceAmount() {
		return priceAmount;
	}
}
