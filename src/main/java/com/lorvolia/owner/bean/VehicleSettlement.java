/*
 * Holds one vehicle settlement bill: ids linking it to owner settlements and accounts, money
 * totals as BigDecimal, timing, status codes and the driver's identity fields. Its only methods
 * are accessors. Eight setters (settlement id, number, contract, goods, line, vehicle user id,
 * submit time and plate) trim their argument and keep null as null, while the rest store exactly
 * what they receive. Instances fill the vehicleSettlement slot of each report entry in
 * SettlementResponseForVehicleVo.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implements Serializable, so every field, including the driver's id card and account, is written
 * out when an instance is serialized.
 */
public class VehicleSettlement implements Serializable {
    /**
     * 结算账单Id
     */
    private String vehicleSettlementId;
    /**
     * 账单编号
     */
    private String settlementNo;
    /**
     * 丢货件数总数
     */
    private BigDecimal lossNumSum;
    /**
     * 丢货金额总数
     */
    private BigDecimal lossAmountSum;
    /**
     * 管理费用总数
     */
    private BigDecimal managementFeeSum;
    /**
     * 运费总数
     */
    private BigDecimal transportationCostSum;
    /**
     * 平台扣款总额
     */
    private BigDecimal platformDeductAmount;
    /**
     * 营销扣款总额
     */
    private BigDecimal oVDeductAmount;
    /**
     * 线下结款
     */
    private BigDecimal offlineReceiveAmount;
    /**
     * 用户结算费
     */
    private BigDecimal settlementCharge;
    /**
     * 合同编号
     */
    private String contractId;
    /**
     * 货源编号
     */
    private String goodsId;
    /**
     * 线路Id
     */
    private String lineId;
    /**
     * 实际支付现金金额
     */
    private BigDecimal settlementCashAmount;
    /**
     * 结算单消费总额度
     */
    private BigDecimal settlementConsumeAmount;
    /**
     * 车主账户Id
     */
    private String vehicleUserId;
    /**
     * 提交结算时间
     */
    private String settlementSubmitTime;
    /**
     * 结算周期 单位天
     */
    private BigDecimal settlementCycle;
    /**
     * 车牌号
     */
    private String vehicleNumber;
    /**
     * 结算状态(0未结算1已结算2已驳回3待结算4待确认5已确认6已驳回)
     */
    private String settlementStatus;
    /**
     * 申请权限角色(0司机1车主2托运商)
     */
    private String requestRole;
    /**
     * 货车竞价总额度
     */
    private BigDecimal expectCostSum;
    /**
     * 货车结算费用总额度
     */
    private BigDecimal vehicleFeeSum;
    /**
     * 预计结算时间
     */
    private String expectSettlementTime;
    /**
     * 是否另一方确认(0未确认1已确认)
     */
    private String isOtherConfirm;

    //车主结算单Id
    private String ownerSettlementId;
    /**
     * 司机用户名称
     */
    private String userName;
    /**
     * 司机用户身份证
     */
    private String userIdCard;
    /**
     * 司机用户账号
     */
    private String userAccount;
    /**
     * 司机用户Id
     */
    private String userId;


    /**
     * The driver identity fields (name, id, id card and account) are stored as given, without the
     * trimming applied to the bill's own ids further down.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getVehicleSettlementId() {
        return vehicleSettlementId;
    }

    public void setVehicleSettlementId(String vehicleSettlementId) {
        // Trims on set: "  VS01 " is stored as "VS01", null stays null, and an all-space argument
        // becomes an empty string rather than null.
        this.vehicleSettlementId = vehicleSettlementId == null ? null : vehicleSettlementId.trim();
    }

    public String getSettlementNo() {
        return settlementNo;
    }

    public void setSettlementNo(String settlementNo) {
        // Uses the same trim rule as the id, so two numbers that differ only in surrounding spaces
        // compare equal once set.
        this.settlementNo = settlementNo == null ? null : settlementNo.trim();
    }

    public BigDecimal getLossNumSum() {
        return lossNumSum;
    }

    /**
     * A count held as BigDecimal, so it may carry a fractional part or a scale; nothing here
     * enforces a whole number.
     */
    public void setLossNumSum(BigDecimal lossNumSum) {
        this.lossNumSum = lossNumSum;
    }

    public BigDecimal getLossAmountSum() {
        return lossAmountSum;
    }

    public void setLossAmountSum(BigDecimal lossAmountSum) {
        this.lossAmountSum = lossAmountSum;
    }

    public BigDecimal getManagementFeeSum() {
        return managementFeeSum;
    }

    /**
     * The money totals are BigDecimal, so compare them with compareTo, because equals also checks
     * scale and treats 10.0 and 10.00 as different values.
     */
    public void setManagementFeeSum(BigDecimal managementFeeSum) {
        this.managementFeeSum = managementFeeSum;
    }

    public BigDecimal getTransportationCostSum() {
        return transportationCostSum;
    }

    public void setTransportationCostSum(BigDecimal transportationCostSum) {
        this.transportationCostSum = transportationCostSum;
    }

    public BigDecimal getPlatformDeductAmount() {
        return platformDeductAmount;
    }

    public void setPlatformDeductAmount(BigDecimal platformDeductAmount) {
        this.platformDeductAmount = platformDeductAmount;
    }

    /**
     * Uses the same lowercase-o accessor spelling as SettlementSheet, so the property name matches
     * across both beans. Mapping by name therefore carries this amount between them, apart from
     * converting between String and BigDecimal.
     */
    public BigDecimal getoVDeductAmount() {
        return oVDeductAmount;
    }

    public void setoVDeductAmount(BigDecimal oVDeductAmount) {
        this.oVDeductAmount = oVDeductAmount;
    }

    public BigDecimal getSettlementCharge() {
        return settlementCharge;
    }

    public void setSettlementCharge(BigDecimal settlementCharge) {
        this.settlementCharge = settlementCharge;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        // contractId, goodsId and lineId are trimmed here but stored verbatim by SettlementSheet,
        // so a padded value copied onto a sheet keeps its spaces there.
        this.contractId = contractId == null ? null : contractId.trim();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId == null ? null : goodsId.trim();
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId == null ? null : lineId.trim();
    }

    public String getVehicleUserId() {
        return vehicleUserId;
    }

    public void setVehicleUserId(String vehicleUserId) {
        this.vehicleUserId = vehicleUserId == null ? null : vehicleUserId.trim();
    }

    public String getSettlementSubmitTime() {
        return settlementSubmitTime;
    }

    public void setSettlementSubmitTime(String settlementSubmitTime) {
        // The submit time is trimmed but not parsed, so any text is accepted.
        this.settlementSubmitTime = settlementSubmitTime == null ? null : settlementSubmitTime.trim();
    }

    public BigDecimal getSettlementCycle() {
        return settlementCycle;
    }

    /**
     * The cycle is a BigDecimal here but text in SettlementSheet. Because toString keeps the
     * scale, a value set as 30.00 prints as 30.00, not 30.
     */
    public void setSettlementCycle(BigDecimal settlementCycle) {
        this.settlementCycle = settlementCycle;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber == null ? null : vehicleNumber.trim();
    }

    public String getSettlementStatus() {
        return settlementStatus;
    }

    /**
     * Unlike the ids above, the status is stored untrimmed, so " 3" and "3" are different codes;
     * requestRole follows the same rule.
     */
    public void setSettlementStatus(String settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public String getRequestRole() {
        return requestRole;
    }

    public void setRequestRole(String requestRole) {
        this.requestRole = requestRole;
    }

    public BigDecimal getOfflineReceiveAmount() {
        return offlineReceiveAmount;
    }

    public void setOfflineReceiveAmount(BigDecimal offlineReceiveAmount) {
        this.offlineReceiveAmount = offlineReceiveAmount;
    }

    public String getOwnerSettlementId() {
        return ownerSettlementId;
    }

    public void setOwnerSettlementId(String ownerSettlementId) {
        // The owner bill link is stored untrimmed, while vehicleUserId is trimmed, so compare the
        // two kinds of id with that difference in mind.
        this.ownerSettlementId = ownerSettlementId;
    }

    public String getIsOtherConfirm() {
        return isOtherConfirm;
    }

    public void setIsOtherConfirm(String isOtherConfirm) {
        // The confirmation flag is a String, so check it with equals; nothing limits it to the
        // documented codes.
        this.isOtherConfirm = isOtherConfirm;
    }

    public BigDecimal getExpectCostSum() {
        return expectCostSum;
    }

    public void setExpectCostSum(BigDecimal expectCostSum) {
        this.expectCostSum = expectCostSum;
    }

    public BigDecimal getVehicleFeeSum() {
        return vehicleFeeSum;
    }

    public void setVehicleFeeSum(BigDecimal vehicleFeeSum) {
        this.vehicleFeeSum = vehicleFeeSum;
    }

    public String getExpectSettlementTime() {
        return expectSettlementTime;
    }

    public void setExpectSettlementTime(String expectSettlementTime) {
        // The expected time is stored untrimmed, unlike settlementSubmitTime.
        this.expectSettlementTime = expectSettlementTime;
    }

    public BigDecimal getSettlementCashAmount() {
        return settlementCashAmount;
    }

    /**
     * The cash and consumed amounts are independent fields, and nothing here checks that they add
     * up to settlementCharge or any other total.
     */
    public void setSettlementCashAmount(BigDecimal settlementCashAmount) {
        this.settlementCashAmount = settlementCashAmount;
    }

    public BigDecimal getSettlementConsumeAmount() {
        return settlementConsumeAmount;
    }

    public void setSettlementConsumeAmount(BigDecimal settlementConsumeAmount) {
        this.settlementConsumeAmount = settlementConsumeAmount;
    }
}
