/*
 * Carries pre- and post-deduction amounts for one settlement, plus a list of deduction entries of
 * the inner type DeductItem. It only stores values: no method computes a sum or a final amount, so
 * callers must keep the figures and items consistent themselves.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SettlementDeductForVehicleVo implements Serializable{
	private String settlementId;
	/**
	 * new BigDecimal(0) has scale 0, and BigDecimal.equals compares scale, so this default does
	 * not equal 0.00. Compare amounts with compareTo, where 0 and 0.00 give 0.
	 */
	private BigDecimal originalCashAmount = new BigDecimal(0);// 原良好现金额
	private BigDecimal originalConsumeAmount = new BigDecimal(0);// 原良好油卡消费额
	private BigDecimal deductCashAmountSum = new BigDecimal(0);// 扣款现金额合计
	private BigDecimal deductConsumeAmountSum = new BigDecimal(0);// 扣款油卡消费合计
	/**
	 * Not derived from the fields above. With original cash 1000 and a deduction sum of 200, this
	 * keeps its previous value until a caller sets 800 explicitly.
	 */
	private BigDecimal finalCashAmount = new BigDecimal(0);// 扣款后现金额
	private BigDecimal finalConsumeAmount = new BigDecimal(0);// 扣款后油卡
	/**
	 * Has no initializer, unlike the amounts, so it is null until setDeductItems is called;
	 * null-check it before iterating.
	 */
	private List<DeductItem> deductItems;// 扣款明细
	private BigDecimal deductAmountSum = new BigDecimal(0);// 总扣款金额(所有用途)
	public String getSettlementId() {
		return settlementId;
	}
	public void setSettlementId(String settlementId) {
		this.settlementId = settlementId;
	}
	public BigDecimal getOriginalCashAmount() {
		return originalCashAmount;
	}
	/**
	 * Setters accept null and replace the zero default, so a getter can still return null.
	 */
	public void setOriginalCashAmount(BigDecimal originalCashAmount) {
		this.originalCashAmount = originalCashAmount;
	}
	public BigDecimal getOriginalConsumeAmount() {
		return originalConsumeAmount;
	}
	public void setOriginalConsumeAmount(BigDecimal originalConsumeAmount) {
		this.originalConsumeAmount = originalConsumeAmount;
	}
	public BigDecimal getDeductCashAmountSum() {
		return deductCashAmountSum;
	}
	public void setDeductCashAmountSum(BigDecimal deductCashAmountSum) {
		this.deductCashAmountSum = deductCashAmountSum;
	}
	public BigDecimal getDeductConsumeAmountSum() {
		return deductConsumeAmountSum;
	}
	public void setDeductConsumeAmountSum(BigDecimal deductConsumeAmountSum) {
		this.deductConsumeAmountSum = deductConsumeAmountSum;
	}
	public BigDecimal getFinalCashAmount() {
		return finalCashAmount;
	}
	public void setFinalCashAmount(BigDecimal finalCashAmount) {
		this.finalCashAmount = finalCashAmount;
	}
	public BigDecimal getFinalConsumeAmount() {
		return finalConsumeAmount;
	}
	public void setFinalConsumeAmount(BigDecimal finalConsumeAmount) {
		this.finalConsumeAmount = finalConsumeAmount;
	}
	public List<DeductItem> getDeductItems() {
		return deductItems;
	}
	public void setDeductItems(List<DeductItem> deductItems) {
		this.deductItems = deductItems;
	}
	public BigDecimal getDeductAmountSum() {
		return deductAmountSum;
	}
	public void setDeductAmountSum(BigDecimal deductAmountSum) {
		this.deductAmountSum = deductAmountSum;
	}
	/**
	 * A non-static inner class, so each instance needs an enclosing object (outer.new
	 * DeductItem()) and keeps a reference to it. Serializing an item therefore also writes its
	 * enclosing settlement object.
	 */
	public class DeductItem implements Serializable{
		private String deductCfgId;// 配置项ID
		private BigDecimal deductAmount = new BigDecimal(0);// 本次扣款金额
		/**
		 * Any string is accepted; nothing restricts it to the codes listed beside it.
		 */
		private String deductAccountType;// 扣款账户 1现金2油卡3车辆保证金4油卡保证金
		private String deductName;// 扣款用途
		private String deductRemark;// 扣款原因
		private String deductTime;// 扣款时间

		public String getDeductCfgId() {
			return deductCfgId;
		}

		public void setDeductCfgId(String deductCfgId) {
			this.deductCfgId = deductCfgId;
		}

		public BigDecimal getDeductAmount() {
			return deductAmount;
		}

		public void setDeductAmount(BigDecimal deductAmount) {
			this.deductAmount = deductAmount;
		}

		public String getDeductAccountType() {
			return deductAccountType;
		}

		public void setDeductAccountType(String deductAccountType) {
			this.deductAccountType = deductAccountType;
		}

		public String getDeductName() {
			return deductName;
		}

		public void setDeductName(String deductName) {
			this.deductName = deductName;
		}

		public String getDeductRemark() {
			return deductRemark;
		}

		public void setDeductRemark(String deductRemark) {
			this.deductRemark = deductRemark;
		}

		public String getDeductTime() {
			return deductTime;
		}

		public void setDeductTime(String deductTime) {
			this.deductTime = deductTime;
		}
	}

	
}
