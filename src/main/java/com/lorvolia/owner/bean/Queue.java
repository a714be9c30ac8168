/*
 * Holds one main-queue record as sixty-one independent String fields, each with a plain getter and
 * setter and no other logic. Setters store the reference as given and getters return it, so every
 * field is null until set, and any text is accepted, including an empty string. Prices, counts,
 * times and codes are all kept as text. Any parsing, or any consistency between fields, is up to
 * the code that fills or reads the object. Instances are Serializable, so they can be written and
 * restored as a whole.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 主队列信息
 */

public class Queue implements Serializable {


    /**
     * As far as the code goes, BAD_PRICE_TYPE and BAD_PRICE_TYPE_VALUE are unrelated fields, and
     * setting one leaves the other untouched. A caller that changes one must set its partner too,
     * or readers see a mismatched pair. The same holds for every other NAME and NAME_VALUE pair
     * below.
     */
    private String BAD_PRICE_TYPE;
    private String BAD_PRICE_TYPE_VALUE;
    /**
     * CONTRACT_ID, CUSTOMER_ID and the other ID fields are unchecked strings. An empty string and
     * null are therefore separate states, and a reader must either treat them alike or tell them
     * apart on purpose.
     */
    private String CONTRACT_ID;
    /**
     * CURRENT_AMOUNT and CURRENT_VEHICLE_AMOUNT are text, so any sum across them needs parsing
     * first: "2" + "3" as strings gives "23", not 5.
     */
    private String CURRENT_AMOUNT;
    private String CURRENT_VEHICLE_AMOUNT;
    private String CUSTOMER_ID;
    private String CUSTOMER_NAME;
    /**
     * DEL_FLAG is a String rather than a boolean, so null, an empty string and each code value are
     * all distinct states. Code that tests it has to compare strings and decide what null means.
     */
    private String DEL_FLAG;
    /**
     * FARE_PRICE, GOODS_UNIT_PRICE and TRANSPORT_UNIT_PRICE are text. Converting with new
     * BigDecimal(getFARE_PRICE()) keeps a value like "0.1" exact, whereas Double.parseDouble gives
     * a binary approximation.
     */
    private String FARE_PRICE;
    private String GOODS_MEASURE_UNIT;
    private String GOODS_MEASURE_UNIT_VALUE;
    private String GOODS_SETTLEMEN_ID;
    private String GOODS_SRC_ID;
    private String GOODS_SRC_NAME;
    private String GOODS_SRC_TYPE;
    private String GOODS_SRC_TYPE_VALUE;
    private String GOODS_TYPE;
    private String GOODS_TYPE_VALUE;
    private String GOODS_UNIT_PRICE;
    private String IS_AUTO_CONFRIM;
    private String IS_AUTO_CONFRIM_VALUE;
    private String IS_NEED_RECEIPT;
    private String IS_NEED_RECEIPT_VALUE;
    /**
     * ORDER_VAILD_TIME, PUBLISH_TIME and VALIDITY_END_TIME keep whatever text they are given, with
     * no format enforced. Comparing two of them with compareTo orders them correctly only if both
     * use one fixed-width layout, since "9:00" sorts after "10:00" as text.
     */
    private String ORDER_VAILD_TIME;
    private String PUBLISH_ID;
    private String PUBLISH_SN;
    private String PUBLISH_STATUS;
    private String PUBLISH_STATUS_VALUE;
    private String PUBLISH_TIME;
    private String PUBLISH_TYPE;
    private String PUBLISH_TYPE_VALUE;
    /**
     * QUEUETOTAL is also text, and comparing it as a string puts "10" before "9". Parse it with
     * Integer.parseInt before any numeric comparison; that call throws NumberFormatException on
     * null or empty input.
     */
    private String QUEUETOTAL;
    /**
     * The RECEIVER_ fields are set one by one, and nothing ties their values together or requires
     * any of them to be present.
     */
    private String RECEIVER_AREA;
    private String RECEIVER_CITY;
    private String RECEIVER_FORSHORT;
    private String RECEIVER_PERSON_NAME;
    private String RECEIVER_PERSON_TEL;
    private String RECEIVER_PROVINCE;
    private String RECEIVER_UNIT;
    private String RECEIVER_UNIT_ADRESS;
    /**
     * The SEND_ group mirrors the receiver group and adds SEND_AREA_CODE and SEND_CITY_CODE as
     * separate strings beside SEND_AREA and SEND_CITY. Updating a name without its code leaves the
     * two disagreeing.
     */
    private String SEND_AREA;
    private String SEND_AREA_CODE;
    private String SEND_CITY;
    private String SEND_CITY_CODE;
    private String SEND_FORSHORT;
    private String SEND_PERSON_NAME;
    private String SEND_PERSON_TEL;
    private String SEND_PROVINCE;
    private String SEND_UNIT;
    private String SEND_UNIT_ADRESS;
    private String SETTLEMENT_TYPE;
    private String SETTLEMENT_TYPE_VALUE;
    private String SUPPLY_PRICE_TYPE;
    private String SUPPLY_PRICE_TYPE_VALUE;
    private String TRANSPORT_MEASURE_UNIT;
    private String TRANSPORT_MEASURE_UNIT_VALUE;
    private String TRANSPORT_UNIT_PRICE;
    private String TRANS_REQUIRE;
    private String TRANS_REQUIRE_VALUE;
    private String USER_ID;
    /**
     * No serialVersionUID is declared, so Java derives one from the class's fields and methods.
     * Adding, removing or retyping a field changes it, and bytes written under the old shape then
     * fail to deserialize with InvalidClassException.
     */
    private String VALIDITY_END_TIME;

    /**
     * Like every getter here, returns the stored reference directly, or null if the setter was
     * never called; there is no default value.
     */
    public String getGOODS_MEASURE_UNIT_VALUE() {
        return GOODS_MEASURE_UNIT_VALUE;
    }

    /**
     * Like every setter here, stores the argument as is, with no trimming, null check or
     * validation, so a later getter returns exactly this string.
     */
    public void setGOODS_MEASURE_UNIT_VALUE(String GOODS_MEASURE_UNIT_VALUE) {
        this.GOODS_MEASURE_UNIT_VALUE = GOODS_MEASURE_UNIT_VALUE;
    }

    public String getSEND_AREA_CODE() {
        return SEND_AREA_CODE;
    }

    public void setSEND_AREA_CODE(String SEND_AREA_CODE) {
        this.SEND_AREA_CODE = SEND_AREA_CODE;
    }

    public String getCUSTOMER_NAME() {
        return CUSTOMER_NAME;
    }

    public void setCUSTOMER_NAME(String CUSTOMER_NAME) {
        this.CUSTOMER_NAME = CUSTOMER_NAME;
    }

    public String getGOODS_UNIT_PRICE() {
        return GOODS_UNIT_PRICE;
    }

    public void setGOODS_UNIT_PRICE(String GOODS_UNIT_PRICE) {
        this.GOODS_UNIT_PRICE = GOODS_UNIT_PRICE;
    }

    public String getSETTLEMENT_TYPE() {
        return SETTLEMENT_TYPE;
    }

    public void setSETTLEMENT_TYPE(String SETTLEMENT_TYPE) {
        this.SETTLEMENT_TYPE = SETTLEMENT_TYPE;
    }

    public String getQUEUETOTAL() {
        return QUEUETOTAL;
    }

    /**
     * Accepts any text, so a non-numeric total is only discovered when a reader tries to parse it.
     */
    public void setQUEUETOTAL(String QUEUETOTAL) {
        this.QUEUETOTAL = QUEUETOTAL;
    }

    public String getSETTLEMENT_TYPE_VALUE() {
        return SETTLEMENT_TYPE_VALUE;
    }

    public void setSETTLEMENT_TYPE_VALUE(String SETTLEMENT_TYPE_VALUE) {
        this.SETTLEMENT_TYPE_VALUE = SETTLEMENT_TYPE_VALUE;
    }

    public String getRECEIVER_FORSHORT() {
        return RECEIVER_FORSHORT;
    }

    public void setRECEIVER_FORSHORT(String RECEIVER_FORSHORT) {
        this.RECEIVER_FORSHORT = RECEIVER_FORSHORT;
    }

    public String getBAD_PRICE_TYPE_VALUE() {
        return BAD_PRICE_TYPE_VALUE;
    }

    public void setBAD_PRICE_TYPE_VALUE(String BAD_PRICE_TYPE_VALUE) {
        this.BAD_PRICE_TYPE_VALUE = BAD_PRICE_TYPE_VALUE;
    }

    public String getGOODS_SRC_NAME() {
        return GOODS_SRC_NAME;
    }

    public void setGOODS_SRC_NAME(String GOODS_SRC_NAME) {
        this.GOODS_SRC_NAME = GOODS_SRC_NAME;
    }

    public String getTRANSPORT_MEASURE_UNIT_VALUE() {
        return TRANSPORT_MEASURE_UNIT_VALUE;
    }

    public void setTRANSPORT_MEASURE_UNIT_VALUE(String TRANSPORT_MEASURE_UNIT_VALUE) {
        this.TRANSPORT_MEASURE_UNIT_VALUE = TRANSPORT_MEASURE_UNIT_VALUE;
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

    public String getCURRENT_AMOUNT() {
        return CURRENT_AMOUNT;
    }

    public void setCURRENT_AMOUNT(String CURRENT_AMOUNT) {
        this.CURRENT_AMOUNT = CURRENT_AMOUNT;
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

    public String getIS_AUTO_CONFRIM() {
        return IS_AUTO_CONFRIM;
    }

    /**
     * IS_AUTO_CONFRIM and IS_NEED_RECEIPT hold strings, not booleans. Nothing limits them to a
     * fixed set of codes, so readers must handle unexpected or null values.
     */
    public void setIS_AUTO_CONFRIM(String IS_AUTO_CONFRIM) {
        this.IS_AUTO_CONFRIM = IS_AUTO_CONFRIM;
    }

    public String getSEND_FORSHORT() {
        return SEND_FORSHORT;
    }

    public void setSEND_FORSHORT(String SEND_FORSHORT) {
        this.SEND_FORSHORT = SEND_FORSHORT;
    }

    public String getSUPPLY_PRICE_TYPE_VALUE() {
        return SUPPLY_PRICE_TYPE_VALUE;
    }

    public void setSUPPLY_PRICE_TYPE_VALUE(String SUPPLY_PRICE_TYPE_VALUE) {
        this.SUPPLY_PRICE_TYPE_VALUE = SUPPLY_PRICE_TYPE_VALUE;
    }

    public String getSEND_AREA() {
        return SEND_AREA;
    }

    public void setSEND_AREA(String SEND_AREA) {
        this.SEND_AREA = SEND_AREA;
    }

    public String getVALIDITY_END_TIME() {
        return VALIDITY_END_TIME;
    }

    public void setVALIDITY_END_TIME(String VALIDITY_END_TIME) {
        this.VALIDITY_END_TIME = VALIDITY_END_TIME;
    }

    public String getRECEIVER_PERSON_TEL() {
        return RECEIVER_PERSON_TEL;
    }

    public void setRECEIVER_PERSON_TEL(String RECEIVER_PERSON_TEL) {
        this.RECEIVER_PERSON_TEL = RECEIVER_PERSON_TEL;
    }

    public String getTRANS_REQUIRE_VALUE() {
        return TRANS_REQUIRE_VALUE;
    }

    public void setTRANS_REQUIRE_VALUE(String TRANS_REQUIRE_VALUE) {
        this.TRANS_REQUIRE_VALUE = TRANS_REQUIRE_VALUE;
    }

    public String getGOODS_TYPE() {
        return GOODS_TYPE;
    }

    public void setGOODS_TYPE(String GOODS_TYPE) {
        this.GOODS_TYPE = GOODS_TYPE;
    }

    public String getGOODS_SETTLEMEN_ID() {
        return GOODS_SETTLEMEN_ID;
    }

    public void setGOODS_SETTLEMEN_ID(String GOODS_SETTLEMEN_ID) {
        this.GOODS_SETTLEMEN_ID = GOODS_SETTLEMEN_ID;
    }

    public String getBAD_PRICE_TYPE() {
        return BAD_PRICE_TYPE;
    }

    public void setBAD_PRICE_TYPE(String BAD_PRICE_TYPE) {
        this.BAD_PRICE_TYPE = BAD_PRICE_TYPE;
    }

    public String getORDER_VAILD_TIME() {
        return ORDER_VAILD_TIME;
    }

    public void setORDER_VAILD_TIME(String ORDER_VAILD_TIME) {
        this.ORDER_VAILD_TIME = ORDER_VAILD_TIME;
    }

    public String getGOODS_SRC_TYPE() {
        return GOODS_SRC_TYPE;
    }

    public void setGOODS_SRC_TYPE(String GOODS_SRC_TYPE) {
        this.GOODS_SRC_TYPE = GOODS_SRC_TYPE;
    }

    public String getSUPPLY_PRICE_TYPE() {
        return SUPPLY_PRICE_TYPE;
    }

    public void setSUPPLY_PRICE_TYPE(String SUPPLY_PRICE_TYPE) {
        this.SUPPLY_PRICE_TYPE = SUPPLY_PRICE_TYPE;
    }

    public String getRECEIVER_CITY() {
        return RECEIVER_CITY;
    }

    public void setRECEIVER_CITY(String RECEIVER_CITY) {
        this.RECEIVER_CITY = RECEIVER_CITY;
    }

    public String getIS_AUTO_CONFRIM_VALUE() {
        return IS_AUTO_CONFRIM_VALUE;
    }

    public void setIS_AUTO_CONFRIM_VALUE(String IS_AUTO_CONFRIM_VALUE) {
        this.IS_AUTO_CONFRIM_VALUE = IS_AUTO_CONFRIM_VALUE;
    }

    public String getPUBLISH_TYPE() {
        return PUBLISH_TYPE;
    }

    public void setPUBLISH_TYPE(String PUBLISH_TYPE) {
        this.PUBLISH_TYPE = PUBLISH_TYPE;
    }

    public String getDEL_FLAG() {
        return DEL_FLAG;
    }

    /**
     * Any string is stored, so the meaning of each DEL_FLAG value is defined only by the code that
     * writes and reads it.
     */
    public void setDEL_FLAG(String DEL_FLAG) {
        this.DEL_FLAG = DEL_FLAG;
    }

    public String getTRANS_REQUIRE() {
        return TRANS_REQUIRE;
    }

    public void setTRANS_REQUIRE(String TRANS_REQUIRE) {
        this.TRANS_REQUIRE = TRANS_REQUIRE;
    }

    public String getSEND_PERSON_NAME() {
        return SEND_PERSON_NAME;
    }

    public void setSEND_PERSON_NAME(String SEND_PERSON_NAME) {
        this.SEND_PERSON_NAME = SEND_PERSON_NAME;
    }

    public String getGOODS_SRC_TYPE_VALUE() {
        return GOODS_SRC_TYPE_VALUE;
    }

    public void setGOODS_SRC_TYPE_VALUE(String GOODS_SRC_TYPE_VALUE) {
        this.GOODS_SRC_TYPE_VALUE = GOODS_SRC_TYPE_VALUE;
    }

    public String getTRANSPORT_UNIT_PRICE() {
        return TRANSPORT_UNIT_PRICE;
    }

    public void setTRANSPORT_UNIT_PRICE(String TRANSPORT_UNIT_PRICE) {
        this.TRANSPORT_UNIT_PRICE = TRANSPORT_UNIT_PRICE;
    }

    public String getGOODS_MEASURE_UNIT() {
        return GOODS_MEASURE_UNIT;
    }

    public void setGOODS_MEASURE_UNIT(String GOODS_MEASURE_UNIT) {
        this.GOODS_MEASURE_UNIT = GOODS_MEASURE_UNIT;
    }

    public String getIS_NEED_RECEIPT_VALUE() {
        return IS_NEED_RECEIPT_VALUE;
    }

    public void setIS_NEED_RECEIPT_VALUE(String IS_NEED_RECEIPT_VALUE) {
        this.IS_NEED_RECEIPT_VALUE = IS_NEED_RECEIPT_VALUE;
    }

    public String getCUSTOMER_ID() {
        return CUSTOMER_ID;
    }

    public void setCUSTOMER_ID(String CUSTOMER_ID) {
        this.CUSTOMER_ID = CUSTOMER_ID;
    }

    /**
     * Returns null if unset. new BigDecimal(null) throws NullPointerException and new
     * BigDecimal("") throws NumberFormatException, so check the value before converting.
     */
    public String getFARE_PRICE() {
        return FARE_PRICE;
    }

    public void setFARE_PRICE(String FARE_PRICE) {
        this.FARE_PRICE = FARE_PRICE;
    }

    public String getCURRENT_VEHICLE_AMOUNT() {
        return CURRENT_VEHICLE_AMOUNT;
    }

    public void setCURRENT_VEHICLE_AMOUNT(String CURRENT_VEHICLE_AMOUNT) {
        this.CURRENT_VEHICLE_AMOUNT = CURRENT_VEHICLE_AMOUNT;
    }

    public String getIS_NEED_RECEIPT() {
        return IS_NEED_RECEIPT;
    }

    public void setIS_NEED_RECEIPT(String IS_NEED_RECEIPT) {
        this.IS_NEED_RECEIPT = IS_NEED_RECEIPT;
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

    public String getPUBLISH_STATUS_VALUE() {
        return PUBLISH_STATUS_VALUE;
    }

    public void setPUBLISH_STATUS_VALUE(String PUBLISH_STATUS_VALUE) {
        this.PUBLISH_STATUS_VALUE = PUBLISH_STATUS_VALUE;
    }

    public String getTRANSPORT_MEASURE_UNIT() {
        return TRANSPORT_MEASURE_UNIT;
    }

    public void setTRANSPORT_MEASURE_UNIT(String TRANSPORT_MEASURE_UNIT) {
        this.TRANSPORT_MEASURE_UNIT = TRANSPORT_MEASURE_UNIT;
    }

    public String getGOODS_TYPE_VALUE() {
        return GOODS_TYPE_VALUE;
    }

    public void setGOODS_TYPE_VALUE(String GOODS_TYPE_VALUE) {
        this.GOODS_TYPE_VALUE = GOODS_TYPE_VALUE;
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

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getPUBLISH_TYPE_VALUE() {
        return PUBLISH_TYPE_VALUE;
    }

    public void setPUBLISH_TYPE_VALUE(String PUBLISH_TYPE_VALUE) {
        this.PUBLISH_TYPE_VALUE = PUBLISH_TYPE_VALUE;
    }

    public String getPUBLISH_STATUS() {
        return PUBLISH_STATUS;
    }

    public void setPUBLISH_STATUS(String PUBLISH_STATUS) {
        this.PUBLISH_STATUS = PUBLISH_STATUS;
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

    public String getPUBLISH_TIME() {
        return PUBLISH_TIME;
    }

    /**
     * With no format check here, a malformed time is accepted and only fails where it is later
     * parsed.
     */
    public void setPUBLISH_TIME(String PUBLISH_TIME) {
        this.PUBLISH_TIME = PUBLISH_TIME;
    }

    public String getSEND_PERSON_TEL() {
        return SEND_PERSON_TEL;
    }

    public void setSEND_PERSON_TEL(String SEND_PERSON_TEL) {
        this.SEND_PERSON_TEL = SEND_PERSON_TEL;
    }

    public String getSEND_UNIT_ADRESS() {
        return SEND_UNIT_ADRESS;
    }

    /**
     * Getter and setter names repeat the field name after get and set, so renaming a field means
     * renaming both of its methods to match.
     */
    public void setSEND_UNIT_ADRESS(String SEND_UNIT_ADRESS) {
        this.SEND_UNIT_ADRESS = SEND_UNIT_ADRESS;
    }
}
