/*
 * Flat all-String row for a settlement list, carrying status, numbering, times, role, ids, cycle
 * and every money or count total as text. Its fields mirror VehicleSettlement, which holds
 * BigDecimal amounts and trims several ids, whereas this class stores each setter argument exactly
 * as passed, including null and surrounding spaces. Rows are gathered into SettlementSheetList.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * <p>
 * settlement_sheet
 * </p>
 */
public class SettlementSheet implements Serializable {

    /**
     * Status is free text with no range check, so any string, null included, is accepted; compare
     * codes with equals.
     */
    private String settlementStatus;
    private String settlementNo;
    /**
     * The time fields are plain strings with no parsing, so their format is whatever the producer
     * wrote, and sorting them compares text rather than instants.
     */
    private String settlementSubmitTime;
    private String settlementConfirmTime;
    private String settlementTime;
    private String expectSettlementTime;
    private String vehicleNumber;
    private String requestRole;
    private String vehicleUserId;
    private String ownerSettlementId;
    private String vehicleSettlementId;
    /**
     * The cycle is a String here but a BigDecimal in VehicleSettlement. Converting it with new
     * BigDecimal(text) throws NumberFormatException on non-numeric text.
     */
    private String settlementCycle;
    private String isOtherConfirm;
    /**
     * Every amount and count from here through offlineReceiveAmount is text, so arithmetic needs
     * parsing first; for example, joining the strings 10.5 and 2 gives 10.52, whereas adding them
     * gives 12.5.
     */
    private String expectCostSum;
    private String vehicleFeeSum;
    private String transportationCostSum;
    private String managementFeeSum;
    private String lossNumSum;
    private String lossAmountSum;
    private String settlementCharge;
    private String settlementPayment;
    private String platformDeductAmount;
    /**
     * The field name starts with a lowercase o followed by an uppercase V, which is why its
     * accessors are spelled getoVDeductAmount and setoVDeductAmount. With that spelling the
     * derived bean property name stays oVDeductAmount, the same as the field.
     */
    private String oVDeductAmount;
    private String offlineReceiveAmount;
    private String contractId;//合同编号
    private String goodsId;//货源编号
    private String lineId;//线路
    /**
     * evaluateStatus has no counterpart field in VehicleSettlement.
     */
    private String evaluateStatus;

    /**
     * The no-argument constructor leaves every field null, which lets reflective bean tools create
     * an empty sheet and fill it through the setters.
     */
    public SettlementSheet() {
        super();
    }

    public String getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(String evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public String getSettlementPayment() {
        return settlementPayment;
    }

    /**
     * settlementPayment has no counterpart field in VehicleSettlement.
     */
    public void setSettlementPayment(String settlementPayment) {
        this.settlementPayment = settlementPayment;
    }

    public String getSettlementConfirmTime() {
        return settlementConfirmTime;
    }

    public void setSettlementConfirmTime(String settlementConfirmTime) {
        this.settlementConfirmTime = settlementConfirmTime;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public String getExpectSettlementTime() {
        return expectSettlementTime;
    }

    public void setExpectSettlementTime(String expectSettlementTime) {
        this.expectSettlementTime = expectSettlementTime;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getExpectCostSum() {
        return expectCostSum;
    }

    public void setExpectCostSum(String expectCostSum) {
        this.expectCostSum = expectCostSum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getIsOtherConfirm() {
        return isOtherConfirm;
    }

    /**
     * The confirmation flag is a String here, as in VehicleSettlement, so it copies across without
     * conversion.
     */
    public void setIsOtherConfirm(String isOtherConfirm) {
        this.isOtherConfirm = isOtherConfirm;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLossAmountSum() {
        return lossAmountSum;
    }

    public void setLossAmountSum(String lossAmountSum) {
        this.lossAmountSum = lossAmountSum;
    }

    public String getLossNumSum() {
        return lossNumSum;
    }

    public void setLossNumSum(String lossNumSum) {
        this.lossNumSum = lossNumSum;
    }

    public String getManagementFeeSum() {
        return managementFeeSum;
    }

    public void setManagementFeeSum(String managementFeeSum) {
        this.managementFeeSum = managementFeeSum;
    }

    public String getoVDeductAmount() {
        return oVDeductAmount;
    }

    public void setoVDeductAmount(String oVDeductAmount) {
        this.oVDeductAmount = oVDeductAmount;
    }

    public String getOfflineReceiveAmount() {
        return offlineReceiveAmount;
    }

    public void setOfflineReceiveAmount(String offlineReceiveAmount) {
        this.offlineReceiveAmount = offlineReceiveAmount;
    }

    public String getOwnerSettlementId() {
        return ownerSettlementId;
    }

    public void setOwnerSettlementId(String ownerSettlementId) {
        this.ownerSettlementId = ownerSettlementId;
    }

    public String getPlatformDeductAmount() {
        return platformDeductAmount;
    }

    public void setPlatformDeductAmount(String platformDeductAmount) {
        this.platformDeductAmount = platformDeductAmount;
    }

    public String getRequestRole() {
        return requestRole;
    }

    public void setRequestRole(String requestRole) {
        this.requestRole = requestRole;
    }

    public String getSettlementCharge() {
        return settlementCharge;
    }

    public void setSettlementCharge(String settlementCharge) {
        this.settlementCharge = settlementCharge;
    }

    public String getSettlementCycle() {
        return settlementCycle;
    }

    public void setSettlementCycle(String settlementCycle) {
        this.settlementCycle = settlementCycle;
    }

    public String getSettlementNo() {
        return settlementNo;
    }

    public void setSettlementNo(String settlementNo) {
        this.settlementNo = settlementNo;
    }

    public String getSettlementStatus() {
        return settlementStatus;
    }

    /**
     * The status is stored untrimmed, so a padded code such as " 1" does not equal "1".
     */
    public void setSettlementStatus(String settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public String getSettlementSubmitTime() {
        return settlementSubmitTime;
    }

    public void setSettlementSubmitTime(String settlementSubmitTime) {
        this.settlementSubmitTime = settlementSubmitTime;
    }

    public String getTransportationCostSum() {
        return transportationCostSum;
    }

    public void setTransportationCostSum(String transportationCostSum) {
        this.transportationCostSum = transportationCostSum;
    }

    public String getVehicleFeeSum() {
        return vehicleFeeSum;
    }

    public void setVehicleFeeSum(String vehicleFeeSum) {
        this.vehicleFeeSum = vehicleFeeSum;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getVehicleSettlementId() {
        return vehicleSettlementId;
    }

    public void setVehicleSettlementId(String vehicleSettlementId) {
        this.vehicleSettlementId = vehicleSettlementId;
    }

    /**
     * Stored as passed, whereas VehicleSettlement trims the same field on set. Copying from a
     * sheet into a settlement therefore strips surrounding spaces, while copying back keeps
     * whatever the settlement holds.
     */
    public String getVehicleUserId() {
        return vehicleUserId;
    }

    public void setVehicleUserId(String vehicleUserId) {
        this.vehicleUserId = vehicleUserId;
    }
}
