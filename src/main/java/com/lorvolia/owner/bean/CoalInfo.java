/*
 * Bundles the three parts of one coal listing: trade terms, quality figures and price. It is
 * Serializable, so writing one also writes each non-null part, and each of those must itself be
 * Serializable for that to succeed.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

public class CoalInfo implements Serializable{
	private BusinessCoalInfo businessCoalInfo ;
	private BusinessCoalNormInfo businessCoalNormInfo;
	private PriceInfo priceInfo;

	public BusinessCoalInfo getBusinessCoalInfo() {
		return businessCoalInfo;
	}

	public void setBusinessCoalInfo(BusinessCoalInfo businessCoalInfo) {
		this.businessCoalInfo = businessCoalInfo;
	}

	public BusinessCoalNormInfo getBusinessCoalNormInfo() {
		return businessCoalNormInfo;
	}

	public void setBusinessCoalNormInfo(BusinessCoalNormInfo businessCoalNormInfo) {
		this.businessCoalNormInfo = businessCoalNormInfo;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}
}
