/*
 * Holds one row of per-waybill settlement figures as a serializable bean: identifiers and text
 * settings are Strings, while prices, quantities, fees and amounts are BigDecimal, so decimal
 * values keep their exact scale. Every field is private and is read or written only through its
 * getter/setter pair, and no setter validates or computes anything. Three setters, for
 * vehicleSettlementId, waybillId and createtime, trim surrounding whitespace and pass null
 * through. The rest store the argument unchanged, so callers get back exactly what they set.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime derives the stream
 * version from the class shape, and adding or removing a member changes that version.
 */
public class VehicleSettlementDetail implements Serializable {

    
    /**
     * Stored untrimmed, unlike vehicleSettlementId and waybillId, so an id with stray spaces is
     * kept as given.
     */
    private String vehicleSettlementDetailId;

    
    private String vehicleSettlementId;

    
    private String waybillId;

    
    /**
     * BigDecimal equality depends on scale: 5.0 and 5.00 are not equals() even though compareTo
     * returns 0, so match amounts with compareTo.
     */
    private BigDecimal goodsUnitPrice;

    
    private BigDecimal transportUnitPrice;

    
    private BigDecimal lossNumber;

    
    /**
     * Stored, not computed: nothing here derives it from lossNumber, lossRange or lossDeductType,
     * so a caller that changes those must set this as well.
     */
    private BigDecimal lossDeductAmount;

    
    private BigDecimal managementFee;

    
    private BigDecimal transportationCost;

    
    /**
     * Creation time kept as text rather than a date type; its format is whatever the caller
     * supplies, with only surrounding whitespace trimmed by its setter.
     */
    private String createtime;

    
    private BigDecimal cashAmount;

    
    private BigDecimal consumeAmount;

    
    private BigDecimal actualLoadingNum;

    
    private BigDecimal actualReceiveNum;

    
    private BigDecimal vehicleFee;

    
    private BigDecimal expectCost;

    
    private BigDecimal lossRange;

    
    /**
     * Held as free text, like receiveGoodsCfg and vehicleCharges; nothing in this class limits it
     * to a fixed set of values.
     */
    private String lossDeductType;

    
    private BigDecimal settlementCycle;

    
    private String receiveGoodsCfg;

    
    private BigDecimal quotaAmount;

    
    private BigDecimal farePrice;

    
    private String  vehicleCharges;

    
    /**
     * An amount held as a String rather than a BigDecimal, and the one value that
     * VehicleSettlementDetailVo.extendsProp does not copy.
     */
    private String ownerPointMoneyYuan;

    public String getOwnerPointMoneyYuan() {
        return ownerPointMoneyYuan;
    }

    public void setOwnerPointMoneyYuan(String ownerPointMoneyYuan) {
        this.ownerPointMoneyYuan = ownerPointMoneyYuan;
    }

    public String getVehicleSettlementDetailId() {
        return vehicleSettlementDetailId;
    }

    public void setVehicleSettlementDetailId(String vehicleSettlementDetailId) {
        this.vehicleSettlementDetailId = vehicleSettlementDetailId;
    }

    public String getVehicleSettlementId() {
        return vehicleSettlementId;
    }

    /**
     * Trims before storing, so " VS01 " becomes "VS01". Null stays null, and an all-blank value
     * becomes the empty string, not null.
     */
    public void setVehicleSettlementId(String vehicleSettlementId) {
        this.vehicleSettlementId = vehicleSettlementId == null ? null : vehicleSettlementId.trim();
    }

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        // Same trimming rule as setVehicleSettlementId: null is kept and blanks collapse to "".
        this.waybillId = waybillId == null ? null : waybillId.trim();
    }

    public BigDecimal getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodsUnitPrice(BigDecimal goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice;
    }

    public BigDecimal getTransportUnitPrice() {
        return transportUnitPrice;
    }

    public void setTransportUnitPrice(BigDecimal transportUnitPrice) {
        this.transportUnitPrice = transportUnitPrice;
    }

    public BigDecimal getLossNumber() {
        return lossNumber;
    }

    public void setLossNumber(BigDecimal lossNumber) {
        this.lossNumber = lossNumber;
    }

    public BigDecimal getLossDeductAmount() {
        return lossDeductAmount;
    }

    public void setLossDeductAmount(BigDecimal lossDeductAmount) {
        this.lossDeductAmount = lossDeductAmount;
    }

    public BigDecimal getManagementFee() {
        return managementFee;
    }

    public void setManagementFee(BigDecimal managementFee) {
        this.managementFee = managementFee;
    }

    public BigDecimal getTransportationCost() {
        return transportationCost;
    }

    public void setTransportationCost(BigDecimal transportationCost) {
        this.transportationCost = transportationCost;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        // Trims like the id setters; the text is otherwise kept as given and is never parsed.
        this.createtime = createtime == null ? null : createtime.trim();
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public BigDecimal getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(BigDecimal consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public BigDecimal getActualLoadingNum() {
        return actualLoadingNum;
    }

    public void setActualLoadingNum(BigDecimal actualLoadingNum) {
        this.actualLoadingNum = actualLoadingNum;
    }

    public BigDecimal getActualReceiveNum() {
        return actualReceiveNum;
    }

    public void setActualReceiveNum(BigDecimal actualReceiveNum) {
        this.actualReceiveNum = actualReceiveNum;
    }

    public BigDecimal getVehicleFee() {
        return vehicleFee;
    }

    public void setVehicleFee(BigDecimal vehicleFee) {
        this.vehicleFee = vehicleFee;
    }

    public BigDecimal getExpectCost() {
        return expectCost;
    }

    public void setExpectCost(BigDecimal expectCost) {
        this.expectCost = expectCost;
    }

    public BigDecimal getLossRange() {
        return lossRange;
    }

    public void setLossRange(BigDecimal lossRange) {
        this.lossRange = lossRange;
    }

    public String getLossDeductType() {
        return lossDeductType;
    }

    public void setLossDeductType(String lossDeductType) {
        this.lossDeductType = lossDeductType;
    }

    public BigDecimal getSettlementCycle() {
        return settlementCycle;
    }

    public void setSettlementCycle(BigDecimal settlementCycle) {
        this.settlementCycle = settlementCycle;
    }

    public String getReceiveGoodsCfg() {
        return receiveGoodsCfg;
    }

    public void setReceiveGoodsCfg(String receiveGoodsCfg) {
        this.receiveGoodsCfg = receiveGoodsCfg;
    }

    public BigDecimal getQuotaAmount() {
        return quotaAmount;
    }

    public void setQuotaAmount(BigDecimal quotaAmount) {
        this.quotaAmount = quotaAmount;
    }

    public BigDecimal getFarePrice() {
        return farePrice;
    }

    public void setFarePrice(BigDecimal farePrice) {
        this.farePrice = farePrice;
    }

    public String getVehicleCharges() {
        return vehicleCharges;
    }

    public void setVehicleCharges(String vehicleCharges) {
        this.vehicleCharges = vehicleCharges;
    }
}
