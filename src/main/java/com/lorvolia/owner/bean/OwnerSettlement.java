/*
 * Serializable owner settlement: the status, expected time and point money stay as strings, while
 * the fee, loss, deduction, cost and payment figures are BigDecimal so they keep exact decimal
 * values.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 货主结算单
 */
public class OwnerSettlement implements Serializable {
	private String settlementStatus;
	private String expectSettlementTime;
	private String ownerPointMoneyYuan;
	/**
	 * Each BigDecimal field stays null when absent, so check it before doing arithmetic.
	 */
	private BigDecimal expectCostSum;
	private BigDecimal managementFeeSum;
	private BigDecimal lossAmountSum;
	private BigDecimal vehicleFeeSum;
	private BigDecimal platformDeductAmount;
	private BigDecimal oVDeductAmount;
	private BigDecimal transportationCostSum;
	/**
	 * Held as its own field; nothing in this class computes it from the sums above.
	 */
	private BigDecimal settlementPayment;

	public String getSettlementStatus() {
		return settlementStatus;
	}

	public String getExpectSettlementTime() {
		return expectSettlementTime;
	}

	public String getOwnerPointMoneyYuan() {
		return ownerPointMoneyYuan;
	}

	public BigDecimal getExpectCostSum() {
		return expectCostSum;
	}

	public BigDecimal getManagementFeeSum() {
		return managementFeeSum;
	}

	public BigDecimal getLossAmountSum() {
		return lossAmountSum;
	}

	public BigDecimal getVehicleFeeSum() {
		return vehicleFeeSum;
	}

	public BigDecimal getPlatformDeductAmount() {
		return platformDeductAmount;
	}

	public BigDecimal getoVDeductAmount() {
		return oVDeductAmount;
	}

	public BigDecimal getTransportationCostSum() {
		return transportationCostSum;
	}

	public BigDecimal getSettlementPayment() {
		return settlementPayment;
	}
}
