/*
 * Carries one waybill's data as a flat set of String fields and two nested object references, with
 * a getter and setter that read or write each field directly. Nothing is parsed, checked or
 * derived. Amounts, prices, times, codes and statuses stay exactly as the String the setter
 * received, and every field is null until something sets it. Field and accessor names keep their
 * upper-case, underscore spelling, so any code that fills or reads instances by field or
 * bean-property name depends on those exact spellings. The class is Serializable, so writing one
 * out also writes the referenced User and VehicleUser objects when they are set.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class's shape. Adding, removing or retyping a field changes that value, and previously
 * serialized instances then fail on read with InvalidClassException. When vehicleUser is non-null,
 * its class must also be Serializable, or writing this object throws NotSerializableException.
 */
public class WaybillDetail implements Serializable {


    /**
     * None of the fields has an initializer and the class declares no constructor. A fresh
     * instance from the implicit no-argument constructor therefore holds null in every field, and
     * callers must treat null as "not set", not as zero or empty text.
     */
    private String AUTH_KEY;
    private String APPLY_TYPE;
    private String RECEIVER_ADMIN;
    private String CHECK_TIME;
    private String SETTLEMENT_RULE;
    private String RECEIVER_CITY_CODE;
    private String LINE_ID;
    private String APPLY_STATUS;
    private String RECEIVER_CITY;
    /**
     * Quantities are held as text, so no arithmetic or rounding happens here. For example, a value
     * of "12.5" stays that exact string, while "12.5" + "1" in Java gives "12.51". A caller that
     * needs numbers must parse the value itself and decide how to handle null or malformed text.
     */
    private String ACTUAL_LOADING_AMOUNT;
    private String RECEIVER_PROVINCE_CODE;
    private String VEHICLE_ID;
    private String WAYBILL_SN;
    private String GOODS_TYPE;
    private String RECEIVER_AREA_CODE;
    private String USER_ACCOUNT;
    private String LOADING_TIME;
    private String EXPIRY_DATE;
    private String ORDER_ID;
    private String RECEIVER_PROVINCE;
    private String SEND_CITY;
    private String GOODS_MEASURE_UNIT;
    private String ACTUAL_RECEIVE_AMOUNT;
    private String SEND_AREA;
    private String VEHICLE_PRIORITY;
    private String SEND_AREA_CODE;
    private String TRANSPORT_UNIT_PRICE;
    private String SEND_CITY_CODE;
    private String CONFIRM_TIME;
    private String RECEIVE_MODE;
    private String SEND_UNIT_ADRESS;
    /**
     * EXECUTION_STAGE is independent of the executionStage and OEXECUTION_STAGE fields declared
     * further down. Writing one never changes the others, so code that reads the stage must pick
     * the field that was actually filled.
     */
    private String EXECUTION_STAGE;
    private String OPERATE_PERSON_ID;
    private String CREATE_TIME;
    private String IS_BATCH_SETTLEMENT;
    private String RECEIVER_AREA;
    private String SETTLEMENT_CYCLE;
    /**
     * WAYBILL_ID and WAYBILL_SN are separate fields with no link in this class. Setting one leaves
     * the other null unless it is set too.
     */
    private String WAYBILL_ID;
    private String SEND_PERSON_NAME;
    private String CONTRACT_ID;
    private String OTRANS_AMOUNT_RULE;
    private String SEND_UNIT;
    private String SEND_ADMIN_TEL;
    private String SEND_PROVINCE;
    private String BIDDING_AMOUNT;
    private String LOSS_DEDUCT_TYPE;
    private String RECEIVE_GOODS_TIME;
    private String SEND_FORSHORT;
    private String VEHICLE_NUMBER;
    private String SEND_ADMIN;
    private String GOODS_UNIT_PRICE;
    private String PUBLISH_ID;
    private String OGOODS_UNIT_PRICE;
    private String TRANS_AMOUNT_RULE;
    private String PUBLISH_SN;
    private String RECEIVER_UNIT;
    private String GOODS_MEASURE_UNIT_CODE;
    private String GOODS_SRC_TYPE;
    private String QUOTA_AMOUNT;

    private String RECEIVER_PERSON_NAME;
    private String TRANSPORT_MEASURE_UNIT;
    private String OPERATE_PSERON;
    private String GOODS_SETTLEMENT_ID;


    private String RECEIVER_PERSON_TEL;
    private String RECEIVER_UNIT_ADRESS;
    private String VEHICLE_USER_ID;
    private String RECEIVER_ADMIN_TEL;
    private String GOODS_SRC_ID;
    private String SEND_PERSON_TEL;


    /**
     * This lower-camel field is distinct storage from EXECUTION_STAGE. Its bean property is
     * "executionStage", while the upper-case accessor pair yields "EXECUTION_STAGE", so name-based
     * mapping fills each from a different key.
     */
    private String executionStage;

    private String OEXECUTION_STAGE;

    private String TRANSPORT_MEASURE_UNIT_CODE;


    private String OSETTLEMENT_CYCLE;

    /**
     * This is a reference to an instance of the nested User class, not a copy. It stays null until
     * setUser is called, so code reaching user.userMobile must check for null first.
     */
    private User user;


    private String GOODS_SRC_NAME;
    private String LOSS_RANGE;


    private String QUOTA_PR;

    /**
     * VehicleUser is stored and returned by reference. getVehicleUser hands back the exact
     * instance given to setVehicleUser, not a copy.
     */
    private VehicleUser vehicleUser;

    /**
     * imagesUrl is a single String, not a list. Any splitting into several image addresses is left
     * to the caller, and the field is returned unchanged.
     */
    private String imagesUrl;

    private String OGOODS_MEASURE_UNIT;
    private String USER_NAME;
    private String ORDER_SN;
    private String EXPECT_PULL_AMOUNT;
    private String SEND_PROVINCE_CODE;
    private String RECEIVER_FORSHORT;
    private String WAYBILL_STATUS;
    private String OTRANSPORT_UNIT_PRICE;
    private String OWNER_ID;
    private String APPLY_TIME;
    private String OLOSS_DEDUCT_TYPE;
    private String OTRANSPORT_MEASURE_UNIT_CODE;

    private String OLOSS_RANGE;
    private String OTRANSPORT_MEASURE_UNIT;
    private String OGOODS_MEASURE_UNIT_CODE;
    private String OOWNER_PRIORITY;

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    /**
     * Under the JavaBeans naming rule, a name whose first two letters are upper case is not
     * decapitalized. getAPPLY_TYPE therefore exposes the property "APPLY_TYPE", while getImagesUrl
     * above exposes "imagesUrl". Tools that map by bean property must use these exact keys.
     */
    public String getAPPLY_TYPE() {
        return APPLY_TYPE;
    }

    /**
     * The setter stores the argument as given, with no trimming or validation. Null, empty and
     * whitespace-only strings are all accepted and come back unchanged from the getter.
     */
    public void setAPPLY_TYPE(String APPLY_TYPE) {
        this.APPLY_TYPE = APPLY_TYPE;
    }

    public String getSEND_AREA_CODE() {
        return SEND_AREA_CODE;
    }

    public void setSEND_AREA_CODE(String SEND_AREA_CODE) {
        this.SEND_AREA_CODE = SEND_AREA_CODE;
    }

    public String getORDER_SN() {
        return ORDER_SN;
    }

    public void setORDER_SN(String ORDER_SN) {
        this.ORDER_SN = ORDER_SN;
    }

    public String getEXPECT_PULL_AMOUNT() {
        return EXPECT_PULL_AMOUNT;
    }

    public void setEXPECT_PULL_AMOUNT(String EXPECT_PULL_AMOUNT) {
        this.EXPECT_PULL_AMOUNT = EXPECT_PULL_AMOUNT;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    /**
     * GOODS_UNIT_PRICE and OGOODS_UNIT_PRICE are separate fields. Nothing here copies one into the
     * other or keeps them equal, so each must be set on its own.
     */
    public String getGOODS_UNIT_PRICE() {
        return GOODS_UNIT_PRICE;
    }

    public void setGOODS_UNIT_PRICE(String GOODS_UNIT_PRICE) {
        this.GOODS_UNIT_PRICE = GOODS_UNIT_PRICE;
    }

    public String getSEND_PROVINCE_CODE() {
        return SEND_PROVINCE_CODE;
    }

    public void setSEND_PROVINCE_CODE(String SEND_PROVINCE_CODE) {
        this.SEND_PROVINCE_CODE = SEND_PROVINCE_CODE;
    }

    public String getRECEIVER_ADMIN_TEL() {
        return RECEIVER_ADMIN_TEL;
    }

    public void setRECEIVER_ADMIN_TEL(String RECEIVER_ADMIN_TEL) {
        this.RECEIVER_ADMIN_TEL = RECEIVER_ADMIN_TEL;
    }

    public String getRECEIVER_FORSHORT() {
        return RECEIVER_FORSHORT;
    }

    public void setRECEIVER_FORSHORT(String RECEIVER_FORSHORT) {
        this.RECEIVER_FORSHORT = RECEIVER_FORSHORT;
    }

    public String getQUOTA_AMOUNT() {
        return QUOTA_AMOUNT;
    }

    public void setQUOTA_AMOUNT(String QUOTA_AMOUNT) {
        this.QUOTA_AMOUNT = QUOTA_AMOUNT;
    }

    public String getGOODS_SRC_NAME() {
        return GOODS_SRC_NAME;
    }

    public void setGOODS_SRC_NAME(String GOODS_SRC_NAME) {
        this.GOODS_SRC_NAME = GOODS_SRC_NAME;
    }

    public String getCONFIRM_TIME() {
        return CONFIRM_TIME;
    }

    public void setCONFIRM_TIME(String CONFIRM_TIME) {
        this.CONFIRM_TIME = CONFIRM_TIME;
    }

    public String getRECEIVER_UNIT() {
        return RECEIVER_UNIT;
    }

    public void setRECEIVER_UNIT(String RECEIVER_UNIT) {
        this.RECEIVER_UNIT = RECEIVER_UNIT;
    }

    public String getSEND_UNIT() {
        return SEND_UNIT;
    }

    public void setSEND_UNIT(String SEND_UNIT) {
        this.SEND_UNIT = SEND_UNIT;
    }

    /**
     * OGOODS_MEASURE_UNIT_CODE is separate from GOODS_MEASURE_UNIT_CODE. Writing one leaves the
     * other untouched, and the class does not check that a code matches its unit name in
     * GOODS_MEASURE_UNIT or OGOODS_MEASURE_UNIT.
     */
    public String getOGOODS_MEASURE_UNIT_CODE() {
        return OGOODS_MEASURE_UNIT_CODE;
    }

    public void setOGOODS_MEASURE_UNIT_CODE(String OGOODS_MEASURE_UNIT_CODE) {
        this.OGOODS_MEASURE_UNIT_CODE = OGOODS_MEASURE_UNIT_CODE;
    }

    public String getLOSS_DEDUCT_TYPE() {
        return LOSS_DEDUCT_TYPE;
    }

    public void setLOSS_DEDUCT_TYPE(String LOSS_DEDUCT_TYPE) {
        this.LOSS_DEDUCT_TYPE = LOSS_DEDUCT_TYPE;
    }

    public String getSEND_CITY_CODE() {
        return SEND_CITY_CODE;
    }

    public void setSEND_CITY_CODE(String SEND_CITY_CODE) {
        this.SEND_CITY_CODE = SEND_CITY_CODE;
    }

    public String getPUBLISH_SN() {
        return PUBLISH_SN;
    }

    public void setPUBLISH_SN(String PUBLISH_SN) {
        this.PUBLISH_SN = PUBLISH_SN;
    }

    public String getSEND_CITY() {
        return SEND_CITY;
    }

    public void setSEND_CITY(String SEND_CITY) {
        this.SEND_CITY = SEND_CITY;
    }

    public String getEXECUTION_STAGE() {
        return EXECUTION_STAGE;
    }

    public void setEXECUTION_STAGE(String EXECUTION_STAGE) {
        this.EXECUTION_STAGE = EXECUTION_STAGE;
    }

    public String getSEND_FORSHORT() {
        return SEND_FORSHORT;
    }

    public void setSEND_FORSHORT(String SEND_FORSHORT) {
        this.SEND_FORSHORT = SEND_FORSHORT;
    }

    public String getRECEIVER_CITY_CODE() {
        return RECEIVER_CITY_CODE;
    }

    public void setRECEIVER_CITY_CODE(String RECEIVER_CITY_CODE) {
        this.RECEIVER_CITY_CODE = RECEIVER_CITY_CODE;
    }

    public String getSEND_AREA() {
        return SEND_AREA;
    }

    public void setSEND_AREA(String SEND_AREA) {
        this.SEND_AREA = SEND_AREA;
    }

    public String getOGOODS_UNIT_PRICE() {
        return OGOODS_UNIT_PRICE;
    }

    public void setOGOODS_UNIT_PRICE(String OGOODS_UNIT_PRICE) {
        this.OGOODS_UNIT_PRICE = OGOODS_UNIT_PRICE;
    }

    /**
     * The status is free text. No set of allowed values is enforced, so comparisons should use
     * equals on the exact string rather than ==, since two equal strings need not be the same
     * object.
     */
    public String getWAYBILL_STATUS() {
        return WAYBILL_STATUS;
    }

    public void setWAYBILL_STATUS(String WAYBILL_STATUS) {
        this.WAYBILL_STATUS = WAYBILL_STATUS;
    }

    public String getRECEIVER_AREA_CODE() {
        return RECEIVER_AREA_CODE;
    }

    public void setRECEIVER_AREA_CODE(String RECEIVER_AREA_CODE) {
        this.RECEIVER_AREA_CODE = RECEIVER_AREA_CODE;
    }

    public String getGOODS_MEASURE_UNIT_CODE() {
        return GOODS_MEASURE_UNIT_CODE;
    }

    public void setGOODS_MEASURE_UNIT_CODE(String GOODS_MEASURE_UNIT_CODE) {
        this.GOODS_MEASURE_UNIT_CODE = GOODS_MEASURE_UNIT_CODE;
    }

    public String getRECEIVER_PERSON_TEL() {
        return RECEIVER_PERSON_TEL;
    }

    public void setRECEIVER_PERSON_TEL(String RECEIVER_PERSON_TEL) {
        this.RECEIVER_PERSON_TEL = RECEIVER_PERSON_TEL;
    }

    public String getLINE_ID() {
        return LINE_ID;
    }

    public void setLINE_ID(String LINE_ID) {
        this.LINE_ID = LINE_ID;
    }

    /**
     * This returns the stored text verbatim. Formatting such as "3.50" keeps its trailing zero,
     * whereas Double.parseDouble("3.50") gives 3.5, so string comparison and numeric comparison of
     * amounts can disagree.
     */
    public String getACTUAL_LOADING_AMOUNT() {
        return ACTUAL_LOADING_AMOUNT;
    }

    public void setACTUAL_LOADING_AMOUNT(String ACTUAL_LOADING_AMOUNT) {
        this.ACTUAL_LOADING_AMOUNT = ACTUAL_LOADING_AMOUNT;
    }

    public String getWAYBILL_SN() {
        return WAYBILL_SN;
    }

    public void setWAYBILL_SN(String WAYBILL_SN) {
        this.WAYBILL_SN = WAYBILL_SN;
    }

    public String getOOWNER_PRIORITY() {
        return OOWNER_PRIORITY;
    }

    public void setOOWNER_PRIORITY(String OOWNER_PRIORITY) {
        this.OOWNER_PRIORITY = OOWNER_PRIORITY;
    }

    public String getGOODS_TYPE() {
        return GOODS_TYPE;
    }

    public void setGOODS_TYPE(String GOODS_TYPE) {
        this.GOODS_TYPE = GOODS_TYPE;
    }

    public String getGOODS_SETTLEMENT_ID() {
        return GOODS_SETTLEMENT_ID;
    }

    public void setGOODS_SETTLEMENT_ID(String GOODS_SETTLEMENT_ID) {
        this.GOODS_SETTLEMENT_ID = GOODS_SETTLEMENT_ID;
    }

    public String getLOADING_TIME() {
        return LOADING_TIME;
    }

    public void setLOADING_TIME(String LOADING_TIME) {
        this.LOADING_TIME = LOADING_TIME;
    }

    public String getCHECK_TIME() {
        return CHECK_TIME;
    }

    public void setCHECK_TIME(String CHECK_TIME) {
        this.CHECK_TIME = CHECK_TIME;
    }

    public String getSETTLEMENT_RULE() {
        return SETTLEMENT_RULE;
    }

    public void setSETTLEMENT_RULE(String SETTLEMENT_RULE) {
        this.SETTLEMENT_RULE = SETTLEMENT_RULE;
    }

    public String getGOODS_SRC_TYPE() {
        return GOODS_SRC_TYPE;
    }

    public void setGOODS_SRC_TYPE(String GOODS_SRC_TYPE) {
        this.GOODS_SRC_TYPE = GOODS_SRC_TYPE;
    }

    public String getOTRANSPORT_MEASURE_UNIT() {
        return OTRANSPORT_MEASURE_UNIT;
    }

    public void setOTRANSPORT_MEASURE_UNIT(String OTRANSPORT_MEASURE_UNIT) {
        this.OTRANSPORT_MEASURE_UNIT = OTRANSPORT_MEASURE_UNIT;
    }

    public String getUSER_ACCOUNT() {
        return USER_ACCOUNT;
    }

    public void setUSER_ACCOUNT(String USER_ACCOUNT) {
        this.USER_ACCOUNT = USER_ACCOUNT;
    }

    public String getOEXECUTION_STAGE() {
        return OEXECUTION_STAGE;
    }

    public void setOEXECUTION_STAGE(String OEXECUTION_STAGE) {
        this.OEXECUTION_STAGE = OEXECUTION_STAGE;
    }

    /**
     * The expiry date is plain text with no date type behind it. Ordering two values with
     * compareTo compares characters, not dates, so it only matches chronological order when both
     * strings share one zero-padded format.
     */
    public String getEXPIRY_DATE() {
        return EXPIRY_DATE;
    }

    public void setEXPIRY_DATE(String EXPIRY_DATE) {
        this.EXPIRY_DATE = EXPIRY_DATE;
    }

    public String getRECEIVER_CITY() {
        return RECEIVER_CITY;
    }

    public void setRECEIVER_CITY(String RECEIVER_CITY) {
        this.RECEIVER_CITY = RECEIVER_CITY;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }

    public String getOTRANSPORT_UNIT_PRICE() {
        return OTRANSPORT_UNIT_PRICE;
    }

    public void setOTRANSPORT_UNIT_PRICE(String OTRANSPORT_UNIT_PRICE) {
        this.OTRANSPORT_UNIT_PRICE = OTRANSPORT_UNIT_PRICE;
    }

    public String getVEHICLE_PRIORITY() {
        return VEHICLE_PRIORITY;
    }

    public void setVEHICLE_PRIORITY(String VEHICLE_PRIORITY) {
        this.VEHICLE_PRIORITY = VEHICLE_PRIORITY;
    }

    public String getVEHICLE_NUMBER() {
        return VEHICLE_NUMBER;
    }

    public void setVEHICLE_NUMBER(String VEHICLE_NUMBER) {
        this.VEHICLE_NUMBER = VEHICLE_NUMBER;
    }

    public String getSEND_PERSON_NAME() {
        return SEND_PERSON_NAME;
    }

    public void setSEND_PERSON_NAME(String SEND_PERSON_NAME) {
        this.SEND_PERSON_NAME = SEND_PERSON_NAME;
    }

    /**
     * The transport unit price is text. Any total built from it, such as price times an amount,
     * must be computed by the caller after parsing both values, because this class never
     * multiplies or rounds them.
     */
    public String getTRANSPORT_UNIT_PRICE() {
        return TRANSPORT_UNIT_PRICE;
    }

    public void setTRANSPORT_UNIT_PRICE(String TRANSPORT_UNIT_PRICE) {
        this.TRANSPORT_UNIT_PRICE = TRANSPORT_UNIT_PRICE;
    }

    public String getOWNER_ID() {
        return OWNER_ID;
    }

    public void setOWNER_ID(String OWNER_ID) {
        this.OWNER_ID = OWNER_ID;
    }

    public String getRECEIVE_MODE() {
        return RECEIVE_MODE;
    }

    public void setRECEIVE_MODE(String RECEIVE_MODE) {
        this.RECEIVE_MODE = RECEIVE_MODE;
    }

    public String getOPERATE_PERSON_ID() {
        return OPERATE_PERSON_ID;
    }

    public void setOPERATE_PERSON_ID(String OPERATE_PERSON_ID) {
        this.OPERATE_PERSON_ID = OPERATE_PERSON_ID;
    }

    public String getGOODS_MEASURE_UNIT() {
        return GOODS_MEASURE_UNIT;
    }

    public void setGOODS_MEASURE_UNIT(String GOODS_MEASURE_UNIT) {
        this.GOODS_MEASURE_UNIT = GOODS_MEASURE_UNIT;
    }

    public String getAPPLY_TIME() {
        return APPLY_TIME;
    }

    public void setAPPLY_TIME(String APPLY_TIME) {
        this.APPLY_TIME = APPLY_TIME;
    }

    /**
     * The accessor name follows the field's spelling exactly, so name-based mapping must use
     * "OPERATE_PSERON". This value is kept apart from OPERATE_PERSON_ID, and setting one leaves
     * the other unchanged.
     */
    public String getOPERATE_PSERON() {
        return OPERATE_PSERON;
    }

    public void setOPERATE_PSERON(String OPERATE_PSERON) {
        this.OPERATE_PSERON = OPERATE_PSERON;
    }

    public String getSEND_ADMIN() {
        return SEND_ADMIN;
    }

    public void setSEND_ADMIN(String SEND_ADMIN) {
        this.SEND_ADMIN = SEND_ADMIN;
    }

    public String getPUBLISH_ID() {
        return PUBLISH_ID;
    }

    public void setPUBLISH_ID(String PUBLISH_ID) {
        this.PUBLISH_ID = PUBLISH_ID;
    }

    public String getRECEIVER_UNIT_ADRESS() {
        return RECEIVER_UNIT_ADRESS;
    }

    public void setRECEIVER_UNIT_ADRESS(String RECEIVER_UNIT_ADRESS) {
        this.RECEIVER_UNIT_ADRESS = RECEIVER_UNIT_ADRESS;
    }

    public String getTRANSPORT_MEASURE_UNIT() {
        return TRANSPORT_MEASURE_UNIT;
    }

    public void setTRANSPORT_MEASURE_UNIT(String TRANSPORT_MEASURE_UNIT) {
        this.TRANSPORT_MEASURE_UNIT = TRANSPORT_MEASURE_UNIT;
    }

    public String getOLOSS_DEDUCT_TYPE() {
        return OLOSS_DEDUCT_TYPE;
    }

    public void setOLOSS_DEDUCT_TYPE(String OLOSS_DEDUCT_TYPE) {
        this.OLOSS_DEDUCT_TYPE = OLOSS_DEDUCT_TYPE;
    }

    public String getOTRANSPORT_MEASURE_UNIT_CODE() {
        return OTRANSPORT_MEASURE_UNIT_CODE;
    }

    public void setOTRANSPORT_MEASURE_UNIT_CODE(String OTRANSPORT_MEASURE_UNIT_CODE) {
        this.OTRANSPORT_MEASURE_UNIT_CODE = OTRANSPORT_MEASURE_UNIT_CODE;
    }

    public String getQUOTA_PR() {
        return QUOTA_PR;
    }

    public void setQUOTA_PR(String QUOTA_PR) {
        this.QUOTA_PR = QUOTA_PR;
    }

    public String getSEND_ADMIN_TEL() {
        return SEND_ADMIN_TEL;
    }

    public void setSEND_ADMIN_TEL(String SEND_ADMIN_TEL) {
        this.SEND_ADMIN_TEL = SEND_ADMIN_TEL;
    }

    /**
     * Reads the lower-camel executionStage field only. It returns null even when EXECUTION_STAGE
     * has been set through setEXECUTION_STAGE.
     */
    public String getExecutionStage() {
        return executionStage;
    }

    public void setExecutionStage(String executionStage) {
        this.executionStage = executionStage;
    }

    public String getTRANS_AMOUNT_RULE() {
        return TRANS_AMOUNT_RULE;
    }

    public void setTRANS_AMOUNT_RULE(String TRANS_AMOUNT_RULE) {
        this.TRANS_AMOUNT_RULE = TRANS_AMOUNT_RULE;
    }

    public String getACTUAL_RECEIVE_AMOUNT() {
        return ACTUAL_RECEIVE_AMOUNT;
    }

    public void setACTUAL_RECEIVE_AMOUNT(String ACTUAL_RECEIVE_AMOUNT) {
        this.ACTUAL_RECEIVE_AMOUNT = ACTUAL_RECEIVE_AMOUNT;
    }

    public String getLOSS_RANGE() {
        return LOSS_RANGE;
    }

    public void setLOSS_RANGE(String LOSS_RANGE) {
        this.LOSS_RANGE = LOSS_RANGE;
    }

    /**
     * This flag is stored as a String, not a boolean. Any text is accepted, and which values mean
     * true is decided wherever it is read, not here.
     */
    public String getIS_BATCH_SETTLEMENT() {
        return IS_BATCH_SETTLEMENT;
    }

    public void setIS_BATCH_SETTLEMENT(String IS_BATCH_SETTLEMENT) {
        this.IS_BATCH_SETTLEMENT = IS_BATCH_SETTLEMENT;
    }

    public String getVEHICLE_ID() {
        return VEHICLE_ID;
    }

    public void setVEHICLE_ID(String VEHICLE_ID) {
        this.VEHICLE_ID = VEHICLE_ID;
    }

    public String getCONTRACT_ID() {
        return CONTRACT_ID;
    }

    public void setCONTRACT_ID(String CONTRACT_ID) {
        this.CONTRACT_ID = CONTRACT_ID;
    }

    public String getRECEIVER_PERSON_NAME() {
        return RECEIVER_PERSON_NAME;
    }

    public void setRECEIVER_PERSON_NAME(String RECEIVER_PERSON_NAME) {
        this.RECEIVER_PERSON_NAME = RECEIVER_PERSON_NAME;
    }

    public String getOTRANS_AMOUNT_RULE() {
        return OTRANS_AMOUNT_RULE;
    }

    public void setOTRANS_AMOUNT_RULE(String OTRANS_AMOUNT_RULE) {
        this.OTRANS_AMOUNT_RULE = OTRANS_AMOUNT_RULE;
    }

    public String getOLOSS_RANGE() {
        return OLOSS_RANGE;
    }

    public void setOLOSS_RANGE(String OLOSS_RANGE) {
        this.OLOSS_RANGE = OLOSS_RANGE;
    }

    public String getVEHICLE_USER_ID() {
        return VEHICLE_USER_ID;
    }

    public void setVEHICLE_USER_ID(String VEHICLE_USER_ID) {
        this.VEHICLE_USER_ID = VEHICLE_USER_ID;
    }

    public String getTRANSPORT_MEASURE_UNIT_CODE() {
        return TRANSPORT_MEASURE_UNIT_CODE;
    }

    public void setTRANSPORT_MEASURE_UNIT_CODE(String TRANSPORT_MEASURE_UNIT_CODE) {
        this.TRANSPORT_MEASURE_UNIT_CODE = TRANSPORT_MEASURE_UNIT_CODE;
    }

    public String getSETTLEMENT_CYCLE() {
        return SETTLEMENT_CYCLE;
    }

    public void setSETTLEMENT_CYCLE(String SETTLEMENT_CYCLE) {
        this.SETTLEMENT_CYCLE = SETTLEMENT_CYCLE;
    }

    public String getRECEIVER_PROVINCE_CODE() {
        return RECEIVER_PROVINCE_CODE;
    }

    public void setRECEIVER_PROVINCE_CODE(String RECEIVER_PROVINCE_CODE) {
        this.RECEIVER_PROVINCE_CODE = RECEIVER_PROVINCE_CODE;
    }

    public String getRECEIVER_PROVINCE() {
        return RECEIVER_PROVINCE;
    }

    public void setRECEIVER_PROVINCE(String RECEIVER_PROVINCE) {
        this.RECEIVER_PROVINCE = RECEIVER_PROVINCE;
    }

    public String getRECEIVER_AREA() {
        return RECEIVER_AREA;
    }

    public void setRECEIVER_AREA(String RECEIVER_AREA) {
        this.RECEIVER_AREA = RECEIVER_AREA;
    }

    public String getBIDDING_AMOUNT() {
        return BIDDING_AMOUNT;
    }

    public void setBIDDING_AMOUNT(String BIDDING_AMOUNT) {
        this.BIDDING_AMOUNT = BIDDING_AMOUNT;
    }

    public String getRECEIVER_ADMIN() {
        return RECEIVER_ADMIN;
    }

    public void setRECEIVER_ADMIN(String RECEIVER_ADMIN) {
        this.RECEIVER_ADMIN = RECEIVER_ADMIN;
    }

    /**
     * AUTH_KEY is an ordinary non-transient field. Java serialization therefore writes it along
     * with the rest of the object, and it is returned by this getter like any other value.
     */
    public String getAUTH_KEY() {
        return AUTH_KEY;
    }

    public void setAUTH_KEY(String AUTH_KEY) {
        this.AUTH_KEY = AUTH_KEY;
    }

    public String getOGOODS_MEASURE_UNIT() {
        return OGOODS_MEASURE_UNIT;
    }

    public void setOGOODS_MEASURE_UNIT(String OGOODS_MEASURE_UNIT) {
        this.OGOODS_MEASURE_UNIT = OGOODS_MEASURE_UNIT;
    }

    public String getRECEIVE_GOODS_TIME() {
        return RECEIVE_GOODS_TIME;
    }

    public void setRECEIVE_GOODS_TIME(String RECEIVE_GOODS_TIME) {
        this.RECEIVE_GOODS_TIME = RECEIVE_GOODS_TIME;
    }

    public String getWAYBILL_ID() {
        return WAYBILL_ID;
    }

    public void setWAYBILL_ID(String WAYBILL_ID) {
        this.WAYBILL_ID = WAYBILL_ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getSEND_PROVINCE() {
        return SEND_PROVINCE;
    }

    public void setSEND_PROVINCE(String SEND_PROVINCE) {
        this.SEND_PROVINCE = SEND_PROVINCE;
    }

    public String getGOODS_SRC_ID() {
        return GOODS_SRC_ID;
    }

    public void setGOODS_SRC_ID(String GOODS_SRC_ID) {
        this.GOODS_SRC_ID = GOODS_SRC_ID;
    }

    public String getSEND_PERSON_TEL() {
        return SEND_PERSON_TEL;
    }

    public void setSEND_PERSON_TEL(String SEND_PERSON_TEL) {
        this.SEND_PERSON_TEL = SEND_PERSON_TEL;
    }

    public String getAPPLY_STATUS() {
        return APPLY_STATUS;
    }

    public void setAPPLY_STATUS(String APPLY_STATUS) {
        this.APPLY_STATUS = APPLY_STATUS;
    }

    /**
     * OSETTLEMENT_CYCLE and SETTLEMENT_CYCLE are two independent fields. This getter returns only
     * the O-prefixed one and does not fall back to the other when null.
     */
    public String getOSETTLEMENT_CYCLE() {
        return OSETTLEMENT_CYCLE;
    }

    public void setOSETTLEMENT_CYCLE(String OSETTLEMENT_CYCLE) {
        this.OSETTLEMENT_CYCLE = OSETTLEMENT_CYCLE;
    }


    /**
     * Returns the stored User reference itself. Changes made through userMobile on the returned
     * object are therefore visible to every holder of this WaybillDetail.
     */
    public User getUser() {
        return user;
    }

    /**
     * Accepts null, which clears the reference. No check ties the User to this WaybillDetail, even
     * though an inner User instance carries its own enclosing object.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public String getSEND_UNIT_ADRESS() {
        return SEND_UNIT_ADRESS;
    }

    public void setSEND_UNIT_ADRESS(String SEND_UNIT_ADRESS) {
        this.SEND_UNIT_ADRESS = SEND_UNIT_ADRESS;
    }

    public VehicleUser getVehicleUser() {
        return vehicleUser;
    }

    /**
     * Stores the given VehicleUser without copying or checking it. Passing null clears the
     * reference, and getVehicleUser then returns null.
     */
    public void setVehicleUser(VehicleUser vehicleUser) {
        this.vehicleUser = vehicleUser;
    }

    /**
     * User is a non-static inner class, so creating one needs an enclosing instance, as in
     * detail.new User(). Reflection-based creation without an outer WaybillDetail fails.
     * Serializing a User also serializes the WaybillDetail it was created from, through the hidden
     * reference to its enclosing instance.
     */
    public class User implements Serializable {

        /**
         * The field is public, so it can be written directly as well as through setUserMobile.
         * Both paths change the same storage, and getUserMobile returns whichever value was
         * written last.
         */
        public String userMobile;

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }
    }

}
