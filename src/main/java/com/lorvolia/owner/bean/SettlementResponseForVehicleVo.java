/*
 * Response bean for a vehicle settlement query: it carries the requesting role and two lists of
 * report entries. Each entry bundles a vehicle settlement, an owner settlement, detail rows, a
 * keyed deduction map, account detail pairs and a free-form freight map. Data goes in only through
 * setters and comes out through getters, with nothing computed or validated, so each field stays
 * null until it is set. Both nested classes are inner (non-static) classes, so each instance has
 * to be created from an enclosing response object.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettlementResponseForVehicleVo extends BaseVo {

    /**
     * 申请权限角色(0司机1车主2托运商)
     */
    private String requestRole;
    /**
     * 竞价货源结算明细
     */
    private List<SettlementReportForVehicle> reportForOwners;
    /**
     * 竞价货源结算明细
     */
    private List<SettlementReportForVehicle> reportForVehicles;

    /**
     * The role code is a String, so compare it with equals rather than ==; it stays null until
     * setRequestRole runs.
     */
    public String getRequestRole() {
        return requestRole;
    }

    public void setRequestRole(String requestRole) {
        this.requestRole = requestRole;
    }

    /**
     * Both report lists share one element type, so an entry in either list offers both a
     * VehicleSettlement and an OwnerSettlement slot. The getter returns the stored list itself, so
     * changes made through it show up in this response.
     */
    public List<SettlementReportForVehicle> getReportForOwners() {
        return reportForOwners;
    }

    public void setReportForOwners(List<SettlementReportForVehicle> reportForOwners) {
        this.reportForOwners = reportForOwners;
    }

    public List<SettlementReportForVehicle> getReportForVehicles() {
        return reportForVehicles;
    }

    public void setReportForVehicles(List<SettlementReportForVehicle> reportForVehicles) {
        this.reportForVehicles = reportForVehicles;
    }

    /**
     * Because this is an inner class, it is created as response.new SettlementReportForVehicle(),
     * and it holds a hidden reference to the enclosing response that forms part of its serialized
     * state.
     */
    public class SettlementReportForVehicle implements Serializable {

        /**
         * 货运详细列表
         */
        private List<VehicleSettlementDetailVo> details;

        /**
         * Declared as LinkedHashMap rather than Map, so the setter accepts only an ordered map and
         * iteration follows key insertion order. Putting an existing key again replaces its value
         * but keeps its original position.
         */
        private LinkedHashMap<String, SettlementDeductForVehicleVo> settlementDeductForVehicleVoMap;

        /**
         * 车辆结算单
         */
        private VehicleSettlement vehicleSettlement;

        /**
         * The owner-side bill sits beside vehicleSettlement in the same entry, but nothing links
         * the two, so either may be null on its own.
         */
        private OwnerSettlement ownerSettlement;

        /**
         * Each element pairs an account row with a payment record (see SettlementAccountDetail);
         * the list may be null or empty.
         */
        private List<SettlementAccountDetail> settlementAccountDetails;


        /**
         * Untyped map, so readers must cast each value themselves, and a missing key reads back as
         * null.
         */
        private Map<String, Object> freightInfo;


        public VehicleSettlement getVehicleSettlement() {
            return vehicleSettlement;
        }

        public void setVehicleSettlement(VehicleSettlement vehicleSettlement) {
            this.vehicleSettlement = vehicleSettlement;
        }

        public List<VehicleSettlementDetailVo> getDetails() {
            return details;
        }

        public void setDetails(List<VehicleSettlementDetailVo> details) {
            this.details = details;
        }

        public LinkedHashMap<String, SettlementDeductForVehicleVo> getSettlementDeductForVehicleVoMap() {
            return settlementDeductForVehicleVoMap;
        }

        public void setSettlementDeductForVehicleVoMap(LinkedHashMap<String, SettlementDeductForVehicleVo> settlementDeductForVehicleVoMap) {
            this.settlementDeductForVehicleVoMap = settlementDeductForVehicleVoMap;
        }

        public List<SettlementAccountDetail> getSettlementAccountDetails() {
            return settlementAccountDetails;
        }

        public void setSettlementAccountDetails(List<SettlementAccountDetail> settlementAccountDetails) {
            this.settlementAccountDetails = settlementAccountDetails;
        }


        public Map<String, Object> getFreightInfo() {
            return freightInfo;
        }

        public void setFreightInfo(Map<String, Object> freightInfo) {
            this.freightInfo = freightInfo;
        }

        public OwnerSettlement getOwnerSettlement() {
            return ownerSettlement;
        }

        public void setOwnerSettlement(OwnerSettlement ownerSettlement) {
            this.ownerSettlement = ownerSettlement;
        }
    }

    /**
     * Also an inner class. Each instance pairs one VehicleSettlementAccount with one
     * PlatformVehicleConsumeOfflinePay, and neither is checked, so either may be null.
     */
    public class SettlementAccountDetail implements Serializable {

        private VehicleSettlementAccount vehicleSettlementAccount;

        private PlatformVehicleConsumeOfflinePay platformVehicleConsumeOfflinePay;

        public VehicleSettlementAccount getVehicleSettlementAccount() {
            return vehicleSettlementAccount;
        }

        public void setVehicleSettlementAccount(VehicleSettlementAccount vehicleSettlementAccount) {
            this.vehicleSettlementAccount = vehicleSettlementAccount;
        }

        public PlatformVehicleConsumeOfflinePay getPlatformVehicleConsumeOfflinePay() {
            return platformVehicleConsumeOfflinePay;
        }

        public void setPlatformVehicleConsumeOfflinePay(PlatformVehicleConsumeOfflinePay platformVehicleConsumeOfflinePay) {
            this.platformVehicleConsumeOfflinePay = platformVehicleConsumeOfflinePay;
        }
    }
}
