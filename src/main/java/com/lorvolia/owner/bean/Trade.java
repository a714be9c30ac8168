/*
 * One cash account statement entry: time text, remarks, an operation type code, and the amount and
 * frozen amount in yuan, all as strings.
 */
package com.lorvolia.owner.bean;

/**
 * 一条账户流水; operateType 01..08.
 */
public class Trade {
	private String operateTimeStr;
	private String remarks;
	private String operateType;
	private String amountYuan;
	private String freezeAmountYuan;

	public String getOperateTimeStr() {
		return operateTimeStr;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getOperateType() {
		return operateType;
	}

	public String getAmountYuan() {
		return amountYuan;
	}

	public String getFreezeAmountYuan() {
		return freezeAmountYuan;
	}
}
