/*
 * One account row within a vehicle settlement, linking a settlement id to an account together with
 * that row's amount, type, status, cycle and timing. Rows are reached through
 * SettlementResponseForVehicleVo.SettlementAccountDetail. Five setters trim their string and keep
 * null as null, while accountType, offlineSettlementPayer, expectSettlementTime and the BigDecimal
 * fields are stored as passed.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * vehicle_settlement_account
 * </p>
 */
public class VehicleSettlementAccount implements Serializable {
    private String vehicleSettlementAccountId;
    /**
     * Trimmed on set like VehicleSettlement.vehicleSettlementId, so the same value set on both
     * objects compares equal with equals.
     */
    private String vehicleSettlementId;
    private String accountId;
    /**
     * setAmount stores the value unchanged, because this class does no arithmetic.
     */
    private BigDecimal amount;//交易后余款 计算所得
    private String accountType;
    /**
     * Trimmed on set here, whereas VehicleSettlement stores its status untrimmed, so " 1" becomes
     * "1" only in this class.
     */
    private String settlementStatus;
    private BigDecimal settlementCycle;
    private String settlementTime;
    /**
     * Stored without trimming, as are accountType and expectSettlementTime.
     */
    private String offlineSettlementPayer;//线下资金方
    private String expectSettlementTime;//预计结算时间

    public String getVehicleSettlementAccountId() {
        return vehicleSettlementAccountId;
    }

    public void setVehicleSettlementAccountId(String vehicleSettlementAccountId) {
        this.vehicleSettlementAccountId = vehicleSettlementAccountId == null ? null : vehicleSettlementAccountId.trim();
    }

    public String getVehicleSettlementId() {
        return vehicleSettlementId;
    }

    public void setVehicleSettlementId(String vehicleSettlementId) {
        this.vehicleSettlementId = vehicleSettlementId == null ? null : vehicleSettlementId.trim();
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId == null ? null : accountId.trim();
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(String settlementStatus) {
        this.settlementStatus = settlementStatus == null ? null : settlementStatus.trim();
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime == null ? null : settlementTime.trim();
    }

    public String getExpectSettlementTime() {
        return expectSettlementTime;
    }

    public void setExpectSettlementTime(String expectSettlementTime) {
        this.expectSettlementTime = expectSettlementTime;
    }

    public void setSettlementCycle(BigDecimal settlementCycle) {
        this.settlementCycle = settlementCycle;
    }

    public BigDecimal getSettlementCycle() {
        return settlementCycle;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getOfflineSettlementPayer() {
        return offlineSettlementPayer;
    }

    public void setOfflineSettlementPayer(String offlineSettlementPayer) {
        this.offlineSettlementPayer = offlineSettlementPayer;
    }
}
