/*
 * Serializable booking record with order id, vehicle number, apply status and type, an authKey and
 * a GoodsSrcLine, so it can be put whole into an Intent or Bundle.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 预约单
 */
public class OrderBill implements Serializable {
	private String orderId;
	private String vehicleNumber;
	private String applyStatus;
	private String applyType;
	private String authKey;
	/**
	 * Serializing the bill also serializes this field, so GoodsSrcLine must be Serializable too,
	 * or writing fails.
	 */
	private GoodsSrcLine goodsSrcLine;

	public String getOrderId() {
		return orderId;
	}

	public String getVehicleNumber() {
		return vehicleNumber;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public String getApplyType() {
		return applyType;
	}

	public String getAuthKey() {
		return authKey;
	}

	public GoodsSrcLine getGoodsSrcLine() {
		return goodsSrcLine;
	}
}
