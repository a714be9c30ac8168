/*
 * Describes one goods-source route as two mirrored groups of thirteen strings, the receiving unit
 * and the sending unit, plus a creation time and the line's key. Each group stores the unit's
 * name, short name and address, an administrator and a contact person with phone numbers, and
 * country, province and city, each as a name and code pair. Accessors store and return values
 * without checks, and nothing keeps a name matched to its code. Every field is a String, so Java
 * serialization needs no other types.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

public class GoodsSrcLine implements Serializable{
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 主键
	 */
	private String lineId;
	/**
	 * 接收单位管理员
	 */
	private String receiverAdmin;
	/**
	 * 接收单位管理员电话
	 */
	private String receiverAdminTel;
	/**
	 * 接收单位-国
	 */
	private String receiverArea;
	/**
	 * 接收单位-国的code
	 */
	private String receiverAreaCode;
	/**
	 * 接收单位所在地-市
	 */
	private String receiverCity;
	/**
	 * 接收单位所在地-市的Code
	 */
	private String receiverCityCode;
	/**
	 * 接收单位简称
	 */
	private String receiverForshort;
	/**
	 * 接收单位联系人
	 */
	private String receiverPersonName;
	/**
	 * 接收单位联系人电话
	 */
	private String receiverPersonTel;
	/**
	 * 接收单位-省
	 */
	private String receiverProvince;
	/**
	 * 接收单位-省的code
	 */
	private String receiverProvinceCode;
	/**
	 * 接收单位
	 */
	private String receiverUnit;
	/**
	 * 接收单位地址
	 */
	private String receiverUnitAdress;
	/**
	 * 发货单位管理员
	 */
	private String sendAdmin;
	/**
	 * 发货单位管理员电话
	 */
	private String sendAdminTel;
	/**
	 * 发货单位-国
	 */
	private String sendArea;
	/**
	 * 发货单位-国的code
	 */
	private String sendAreaCode;
	/**
	 * 发货单位所在地-市
	 */
	private String sendCity;
	/**
	 * 发货单位所在地-市的Code
	 */
	private String sendCityCode;
	/**
	 * 发货单位简称
	 */
	private String sendForshort;
	/**
	 * 发货单位联系人
	 */
	private String sendPersonName;
	/**
	 * 发货单位联系人电话
	 */
	private String sendPersonTel;
	/**
	 * 发货单位-省
	 */
	private String sendProvince;
	/**
	 * 发货单位-省的code
	 */
	private String sendProvinceCode;
	/**
	 * 发货单位
	 */
	private String sendUnit;
	/**
	 * 发货单位地址
	 */
	private String sendUnitAdress;

	/**
	 * Returned as stored; the class defines no time format.
	 */
	public String getCreateTime() {
	return createTime;
	}

	public void setCreateTime(String createTime) {
	this.createTime = createTime;
	}

	/**
	 * Key of the line; the class does not check that it is set or unique.
	 */
	public String getLineId() {
	return lineId;
	}

	public void setLineId(String lineId) {
	this.lineId = lineId;
	}

	/**
	 * Receiver group starts here: admin, admin phone, area, city, short name, contact, province,
	 * unit and address follow in name order.
	 */
	public String getReceiverAdmin() {
	return receiverAdmin;
	}

	public void setReceiverAdmin(String receiverAdmin) {
	this.receiverAdmin = receiverAdmin;
	}

	public String getReceiverAdminTel() {
	return receiverAdminTel;
	}

	public void setReceiverAdminTel(String receiverAdminTel) {
	this.receiverAdminTel = receiverAdminTel;
	}

	/**
	 * Country name; receiverAreaCode holds its code and must be updated with it.
	 */
	public String getReceiverArea() {
	return receiverArea;
	}

	public void setReceiverArea(String receiverArea) {
	this.receiverArea = receiverArea;
	}

	public String getReceiverAreaCode() {
	return receiverAreaCode;
	}

	public void setReceiverAreaCode(String receiverAreaCode) {
	this.receiverAreaCode = receiverAreaCode;
	}

	/**
	 * City name and receiverCityCode are set separately, so a change of city needs both setters.
	 */
	public String getReceiverCity() {
	return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
	this.receiverCity = receiverCity;
	}

	public String getReceiverCityCode() {
	return receiverCityCode;
	}

	public void setReceiverCityCode(String receiverCityCode) {
	this.receiverCityCode = receiverCityCode;
	}

	/**
	 * Short name, kept apart from the full name in receiverUnit.
	 */
	public String getReceiverForshort() {
	return receiverForshort;
	}

	public void setReceiverForshort(String receiverForshort) {
	this.receiverForshort = receiverForshort;
	}

	public String getReceiverPersonName() {
	return receiverPersonName;
	}

	public void setReceiverPersonName(String receiverPersonName) {
	this.receiverPersonName = receiverPersonName;
	}

	public String getReceiverPersonTel() {
	return receiverPersonTel;
	}

	public void setReceiverPersonTel(String receiverPersonTel) {
	this.receiverPersonTel = receiverPersonTel;
	}

	/**
	 * Province name; receiverProvinceCode holds the matching code.
	 */
	public String getReceiverProvince() {
	return receiverProvince;
	}

	public void setReceiverProvince(String receiverProvince) {
	this.receiverProvince = receiverProvince;
	}

	public String getReceiverProvinceCode() {
	return receiverProvinceCode;
	}

	public void setReceiverProvinceCode(String receiverProvinceCode) {
	this.receiverProvinceCode = receiverProvinceCode;
	}

	public String getReceiverUnit() {
	return receiverUnit;
	}

	public void setReceiverUnit(String receiverUnit) {
	this.receiverUnit = receiverUnit;
	}

	public String getReceiverUnitAdress() {
	return receiverUnitAdress;
	}

	public void setReceiverUnitAdress(String receiverUnitAdress) {
	this.receiverUnitAdress = receiverUnitAdress;
	}

	/**
	 * Sender group starts here and mirrors the receiver group field for field, so a field added to
	 * one side needs its twin on the other.
	 */
	public String getSendAdmin() {
	return sendAdmin;
	}

	public void setSendAdmin(String sendAdmin) {
	this.sendAdmin = sendAdmin;
	}

	public String getSendAdminTel() {
	return sendAdminTel;
	}

	public void setSendAdminTel(String sendAdminTel) {
	this.sendAdminTel = sendAdminTel;
	}

	/**
	 * Country name; sendAreaCode holds its code and must be updated with it.
	 */
	public String getSendArea() {
	return sendArea;
	}

	public void setSendArea(String sendArea) {
	this.sendArea = sendArea;
	}

	public String getSendAreaCode() {
	return sendAreaCode;
	}

	public void setSendAreaCode(String sendAreaCode) {
	this.sendAreaCode = sendAreaCode;
	}

	public String getSendCity() {
	return sendCity;
	}

	public void setSendCity(String sendCity) {
	this.sendCity = sendCity;
	}

	/**
	 * City code partner of sendCity; neither setter updates the other.
	 */
	public String getSendCityCode() {
	return sendCityCode;
	}

	public void setSendCityCode(String sendCityCode) {
	this.sendCityCode = sendCityCode;
	}

	public String getSendForshort() {
	return sendForshort;
	}

	public void setSendForshort(String sendForshort) {
	this.sendForshort = sendForshort;
	}

	public String getSendPersonName() {
	return sendPersonName;
	}

	public void setSendPersonName(String sendPersonName) {
	this.sendPersonName = sendPersonName;
	}

	public String getSendPersonTel() {
	return sendPersonTel;
	}

	public void setSendPersonTel(String sendPersonTel) {
	this.sendPersonTel = sendPersonTel;
	}

	public String getSendProvince() {
	return sendProvince;
	}

	public void setSendProvince(String sendProvince) {
	this.sendProvince = sendProvince;
	}

	public String getSendProvinceCode() {
	return sendProvinceCode;
	}

	public void setSendProvinceCode(String sendProvinceCode) {
	this.sendProvinceCode = sendProvinceCode;
	}

	public String getSendUnit() {
	return sendUnit;
	}

	public void setSendUnit(String sendUnit) {
	this.sendUnit = sendUnit;
	}

	/**
	 * Full sender address; sendCity and sendProvince are stored apart from it, so an address
	 * change may also need those.
	 */
	public String getSendUnitAdress() {
	return sendUnitAdress;
	}

	public void setSendUnitAdress(String sendUnitAdress) {
	this.sendUnitAdress = sendUnitAdress;
	}
}
