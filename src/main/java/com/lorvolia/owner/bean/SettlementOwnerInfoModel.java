/*
 * Holds one owner's settlement settings and contact details as plain fields with getters and
 * setters. All fields are null until set and unchecked on write.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

public class SettlementOwnerInfoModel implements Serializable{

  private String executionStage;//执行顺序
  /**
   * Serializing this object also serializes the referenced FreightModel, so writing it throws
   * NotSerializableException if that instance is not Serializable.
   */
  private FreightModel freightModel;//运费模式信息
  private String lossDeductType;//丢失损耗的基准运费名称配置KEY
  private String lossRange;//损耗范围
  private String ownerId;//货主用户ID
  /**
   * The codes noted here are not enforced, since the setter stores any string. Compare with
   * "1".equals(getOwnerPriority()), which returns false rather than throwing when the value is
   * null.
   */
  private String ownerPriority;//货主优先级别 0普通 1 VIP
  /**
   * The day count is held as text. Integer.parseInt is needed before any date arithmetic, and it
   * throws NumberFormatException on null, empty or non-numeric values.
   */
  private String settlementCycle;//结算周期（天）
  private String transAmountRule;//运费计算规则名称KEY
  private String userAccount;//用户联系电话
  private String userName;//用户真实姓名

	public String getExecutionStage() {
    return executionStage;
  }

  public void setExecutionStage(String executionStage) {
    this.executionStage = executionStage;
  }

  public FreightModel getFreightModel() {
		return freightModel;
	}

	public void setFreightModel(FreightModel freightModel) {
		this.freightModel = freightModel;
	}

  public String getLossDeductType() {
    return lossDeductType;
  }

  public void setLossDeductType(String lossDeductType) {
    this.lossDeductType = lossDeductType;
  }

  public String getLossRange() {
    return lossRange;
  }

  public void setLossRange(String lossRange) {
    this.lossRange = lossRange;
  }

  public String getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public String getOwnerPriority() {
    return ownerPriority;
  }

  public void setOwnerPriority(String ownerPriority) {
    this.ownerPriority = ownerPriority;
  }

  public String getSettlementCycle() {
    return settlementCycle;
  }

  public void setSettlementCycle(String settlementCycle) {
    this.settlementCycle = settlementCycle;
  }

  public String getTransAmountRule() {
    return transAmountRule;
  }

  public void setTransAmountRule(String transAmountRule) {
    this.transAmountRule = transAmountRule;
  }

  public String getUserAccount() {
    return userAccount;
  }

  public void setUserAccount(String userAccount) {
    this.userAccount = userAccount;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
