/*
 * Holds one record of nine independent String fields with plain getters and setters and no other
 * logic. Every field is null until set, and the setters accept any text unchecked.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 调度接单
 */

public class Release implements Serializable {


    /**
     * OPER_STATUS : 0无业务操作1接单2调度
     * CHECK_TIME : 接单或调度的时间
     * ORDERBILL_ID : 调度选车才有
     */

    private String ORDER_QUEUE_ID;
    private String VEHICLE_NUMBER;
    private String VEHICLE_ID;
    /**
     * OPER_STATUS is a String, so the codes documented above must be compared as text, e.g.
     * "1".equals(getOPER_STATUS()). That form returns false rather than throwing when the field is
     * null.
     */
    private String OPER_STATUS;
    private String CHECK_TIME;
    /**
     * ORDERBILL_ID stays null on records where it was never set, so readers must null-check it
     * before use.
     */
    private String ORDERBILL_ID;
    private String PUBLISH_ID;
    private String GOODS_SRC_NAME;
    private String ORDER_QUEUE_NUM;


    public String getORDER_QUEUE_ID() {
        return ORDER_QUEUE_ID;
    }

    public void setORDER_QUEUE_ID(String ORDER_QUEUE_ID) {
        this.ORDER_QUEUE_ID = ORDER_QUEUE_ID;
    }

    public String getVEHICLE_NUMBER() {
        return VEHICLE_NUMBER;
    }

    public void setVEHICLE_NUMBER(String VEHICLE_NUMBER) {
        this.VEHICLE_NUMBER = VEHICLE_NUMBER;
    }

    public String getORDERBILL_ID() {
        return ORDERBILL_ID;
    }

    public void setORDERBILL_ID(String ORDERBILL_ID) {
        this.ORDERBILL_ID = ORDERBILL_ID;
    }

    public String getCHECK_TIME() {
        return CHECK_TIME;
    }

    public void setCHECK_TIME(String CHECK_TIME) {
        this.CHECK_TIME = CHECK_TIME;
    }

    public String getGOODS_SRC_NAME() {
        return GOODS_SRC_NAME;
    }

    public void setGOODS_SRC_NAME(String GOODS_SRC_NAME) {
        this.GOODS_SRC_NAME = GOODS_SRC_NAME;
    }

    public String getORDER_QUEUE_NUM() {
        return ORDER_QUEUE_NUM;
    }

    public void setORDER_QUEUE_NUM(String ORDER_QUEUE_NUM) {
        this.ORDER_QUEUE_NUM = ORDER_QUEUE_NUM;
    }

    public String getVEHICLE_ID() {
        return VEHICLE_ID;
    }

    public void setVEHICLE_ID(String VEHICLE_ID) {
        this.VEHICLE_ID = VEHICLE_ID;
    }

    public String getPUBLISH_ID() {
        return PUBLISH_ID;
    }

    public void setPUBLISH_ID(String PUBLISH_ID) {
        this.PUBLISH_ID = PUBLISH_ID;
    }

    public String getOPER_STATUS() {
        return OPER_STATUS;
    }

    /**
     * Accepts any string; nothing limits it to the documented 0, 1 or 2, so an unexpected code
     * passes through unchanged.
     */
    public void setOPER_STATUS(String OPER_STATUS) {
        this.OPER_STATUS = OPER_STATUS;
    }
}
