/*
 * Carries a waybill's data as a serializable bean: identifiers, statuses, times, prices,
 * quantities and file paths are all plain Strings, stored exactly as set with no trimming, parsing
 * or checks. It also links to GoodsSrcLine, OrderBill and SettlementOwnerInfoModel objects and to
 * an inner SettlementVehicleInfo, which holds a single String amount. Fields are declared in
 * several blocks interleaved with accessors, so an accessor pair may sit far from its field.
 * Prices and amounts here are text, unlike the BigDecimal amounts in VehicleSettlementDetail, so
 * callers convert before doing arithmetic.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 运单
 */
public class Waybill implements Serializable {
    private String waybillId;
    private String waybillSn;//运单编号
    private String contractId;
    private String goodsSettlementId;
    private String createTime;//创建时间
    private String waybillStatus;//运单状态
    private String settlementStatus;//结算状态
    private String goodsSrcId;
    private String settlementNo;//结算单编号
    private String operableStr;//可操作状态是否可操作
    private String settlementOrderStatus;//结算单状态
    private String fileUrl;//回单路径
    /**
     * Independent of fileUrl and loadFileUrl; nothing here derives one path from another.
     */
    private String webImgUrl;
    /**
     * Public, yet it also has getSettlementVehicleInfo/setSettlementVehicleInfo, so code can read
     * or replace it either way; both routes touch the same field. Serializing a Waybill with this
     * set also writes the SettlementVehicleInfo, which carries a hidden reference back to its
     * enclosing Waybill.
     */
    public SettlementVehicleInfo settlementVehicleInfo;//结算车辆信息
    /**
     * 装载凭证
     */
    private String loadFileUrl;

    public String getLoadFileUrl() {
        return loadFileUrl;
    }

    public void setLoadFileUrl(String loadFileUrl) {
        this.loadFileUrl = loadFileUrl;
    }

    public SettlementVehicleInfo getSettlementVehicleInfo() {
        return settlementVehicleInfo;
    }

    public void setSettlementVehicleInfo(SettlementVehicleInfo settlementVehicleInfo) {
        this.settlementVehicleInfo = settlementVehicleInfo;
    }

    public String getWebImgUrl() {
        return webImgUrl;
    }

    public void setWebImgUrl(String webImgUrl) {
        this.webImgUrl = webImgUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    public void setSettlementStatus(String settlementStatus) {
        this.settlementStatus = settlementStatus;
    }


    /**
     * 实际装货数量
     */
    private String actualLoadingAmount;

    /**
     * 实际卸货数量
     */
    private String actualReceiveAmount;

    /**
     * Quantities kept as text, whereas VehicleSettlementDetail holds
     * actualLoadingNum/actualReceiveNum as BigDecimal, so copying between them needs a conversion.
     */
    public String getActualLoadingAmount() {
        return actualLoadingAmount;
    }

    public void setActualLoadingAmount(String actualLoadingAmount) {
        this.actualLoadingAmount = actualLoadingAmount;
    }

    public String getActualReceiveAmount() {
        return actualReceiveAmount;
    }

    public void setActualReceiveAmount(String actualReceiveAmount) {
        this.actualReceiveAmount = actualReceiveAmount;
    }

    /**
     * 货品计量单位
     */
    private String goodsMeasureUnit;

    /**
     * 货源名称
     */
    private String goodsSrcName;

    /**
     * 货品单价
     */
    private String goodsUnitPrice;

    /**
     * 是否批量结算
     */
    private String isBatchSettlement;

    /**
     * 线路ID
     */
    private String lineId;

    /**
     * 装载时间
     */
    private String loadingTime;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 货主结算状态
     */
    private String ownerSettlementOrderStatus;

    /**
     * 签收时间
     */
    private String receiveGoodsTime;

    /**
     * 接单方式
     */
    private String receiveMode;

    /**
     * 请求角色
     */
    private String requestRole;

    /**
     * Stored separately from waybillStatus; setting one never changes the other.
     */
    private String statusStr;

    private String transportMeasureUnit;

    /**
     * Text, not a number: "12.50" comes back as a String, and arithmetic needs a conversion such
     * as new BigDecimal(value), which throws NumberFormatException on non-numeric text.
     */
    private String transportUnitPrice;

    /**
     * 车队结算状态
     */
    private String vehicleSettlementOrderStatus;

    /**
     * Unlike VehicleSettlementDetail.setWaybillId, this does not trim, so " W1 " keeps its spaces,
     * and ids copied between the two beans can differ only by whitespace.
     */
    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }

    public void setWaybillSn(String waybillSn) {
        this.waybillSn = waybillSn;
    }

    public void setWaybillStatus(String waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getWaybillId() {
        return waybillId;
    }

    public String getWaybillSn() {
        return waybillSn;
    }

    public String getWaybillStatus() {
        return waybillStatus;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGoodsMeasureUnit() {
        return goodsMeasureUnit;
    }

    public void setGoodsMeasureUnit(String goodsMeasureUnit) {
        this.goodsMeasureUnit = goodsMeasureUnit;
    }

    public String getGoodsSettlementId() {
        return goodsSettlementId;
    }

    public void setGoodsSettlementId(String goodsSettlementId) {
        this.goodsSettlementId = goodsSettlementId;
    }

    public String getGoodsSrcId() {
        return goodsSrcId;
    }

    public void setGoodsSrcId(String goodsSrcId) {
        this.goodsSrcId = goodsSrcId;
    }

    public String getGoodsSrcName() {
        return goodsSrcName;
    }

    public void setGoodsSrcName(String goodsSrcName) {
        this.goodsSrcName = goodsSrcName;
    }

    public String getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodsUnitPrice(String goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice;
    }

    /**
     * A String, not a boolean; nothing here interprets it, so callers decide what text means yes.
     */
    public String getIsBatchSettlement() {
        return isBatchSettlement;
    }

    public void setIsBatchSettlement(String isBatchSettlement) {
        this.isBatchSettlement = isBatchSettlement;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(String loadingTime) {
        this.loadingTime = loadingTime;
    }

    public String getOperableStr() {
        return operableStr;
    }

    public void setOperableStr(String operableStr) {
        this.operableStr = operableStr;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOwnerSettlementOrderStatus() {
        return ownerSettlementOrderStatus;
    }

    public void setOwnerSettlementOrderStatus(String ownerSettlementOrderStatus) {
        this.ownerSettlementOrderStatus = ownerSettlementOrderStatus;
    }

    public String getReceiveGoodsTime() {
        return receiveGoodsTime;
    }

    public void setReceiveGoodsTime(String receiveGoodsTime) {
        this.receiveGoodsTime = receiveGoodsTime;
    }

    public String getReceiveMode() {
        return receiveMode;
    }

    public void setReceiveMode(String receiveMode) {
        this.receiveMode = receiveMode;
    }

    public String getRequestRole() {
        return requestRole;
    }

    public void setRequestRole(String requestRole) {
        this.requestRole = requestRole;
    }

    public String getSettlementOrderStatus() {
        return settlementOrderStatus;
    }

    public void setSettlementOrderStatus(String settlementOrderStatus) {
        this.settlementOrderStatus = settlementOrderStatus;
    }

    /**
     * The accessors are named getGoodsSrcLine/setGoodsSrcLine while the field is goodsLineInfo.
     * JavaBeans introspection and getter-based mappers therefore see a property called
     * goodsSrcLine, field-based access sees goodsLineInfo, and renaming either side changes what
     * those tools bind.
     */
    private GoodsSrcLine goodsLineInfo;

    public GoodsSrcLine getGoodsSrcLine() {
        return goodsLineInfo;
    }

    public void setGoodsSrcLine(GoodsSrcLine goodsLineInfo) {
        this.goodsLineInfo = goodsLineInfo;
    }

    /**
     * Java serialization of a Waybill succeeds only if the object held here is serializable or the
     * field is null; the same holds for goodsLineInfo and settlementOwnerInfoModel.
     */
    private OrderBill orderBill;

    public OrderBill getOrderBill() {
        return orderBill;
    }

    public void setOrderBill(OrderBill orderBill) {
        this.orderBill = orderBill;
    }

    private SettlementOwnerInfoModel settlementOwnerInfoModel;

    public SettlementOwnerInfoModel getSettlementOwnerInfoModel() {
        return this.settlementOwnerInfoModel;
    }

    /**
     * Stores the caller's reference directly, so later changes made through that object are
     * visible from this Waybill.
     */
    public void setSettlementOwnerInfoModel(SettlementOwnerInfoModel ownerInfoModel) {
        this.settlementOwnerInfoModel = ownerInfoModel;
    }


    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getTransportMeasureUnit() {
        return transportMeasureUnit;
    }

    public void setTransportMeasureUnit(String transportMeasureUnit) {
        this.transportMeasureUnit = transportMeasureUnit;
    }

    public String getTransportUnitPrice() {
        return transportUnitPrice;
    }

    public void setTransportUnitPrice(String transportUnitPrice) {
        this.transportUnitPrice = transportUnitPrice;
    }

    public String getVehicleSettlementOrderStatus() {
        return vehicleSettlementOrderStatus;
    }

    public void setVehicleSettlementOrderStatus(String vehicleSettlementOrderStatus) {
        this.vehicleSettlementOrderStatus = vehicleSettlementOrderStatus;
    }

    /*
     * 结算车辆信息
     */
    public class SettlementVehicleInfo implements Serializable{
        /**
         * 应收款
         */
        public String expectPullAmount;

        /**
         * SettlementVehicleInfo is a non-static inner class, so an instance can only be created
         * through an existing Waybill, as in waybill.new SettlementVehicleInfo(). Its field is
         * public, so writes can also bypass this setter.
         */
        public String getExpectPullAmount() {
            return expectPullAmount;
        }

        public void setExpectPullAmount(String expectPullAmount) {
            this.expectPullAmount = expectPullAmount;
        }
    }
}
