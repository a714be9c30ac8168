/*
 * Extends the settlement detail bean with one method that fills this object from another instance,
 * copying values field by field through the inherited setters.
 */
package com.lorvolia.owner.bean;

public class VehicleSettlementDetailVo extends VehicleSettlementDetail {

    /**
     * Copies 23 of the base's 24 values from vsd; ownerPointMoneyYuan is left out and keeps this
     * object's current value. Because the copy goes through the setters, the three trimming
     * setters trim again. A null vsd throws NullPointerException at the first getter, before
     * anything is copied.
     */
    public void extendsProp(VehicleSettlementDetail vsd) {
        setVehicleSettlementDetailId(vsd.getVehicleSettlementDetailId());
        setVehicleSettlementId(vsd.getVehicleSettlementId());
        setWaybillId(vsd.getWaybillId());
        setGoodsUnitPrice(vsd.getGoodsUnitPrice());
        setTransportUnitPrice(vsd.getTransportUnitPrice());
        setLossNumber(vsd.getLossNumber());
        setLossDeductAmount(vsd.getLossDeductAmount());
        setManagementFee(vsd.getManagementFee());
        setTransportationCost(vsd.getTransportationCost());
        setCreatetime(vsd.getCreatetime());
        setCashAmount(vsd.getCashAmount());
        setConsumeAmount(vsd.getConsumeAmount());
        setActualLoadingNum(vsd.getActualLoadingNum());
        setActualReceiveNum(vsd.getActualReceiveNum());
        setVehicleFee(vsd.getVehicleFee());
        setExpectCost(vsd.getExpectCost());
        setLossRange(vsd.getLossRange());
        setLossDeductType(vsd.getLossDeductType());
        setSettlementCycle(vsd.getSettlementCycle());
        setReceiveGoodsCfg(vsd.getReceiveGoodsCfg());
        setQuotaAmount(vsd.getQuotaAmount());
        setFarePrice(vsd.getFarePrice());
        setVehicleCharges(vsd.getVehicleCharges());
    }
}
