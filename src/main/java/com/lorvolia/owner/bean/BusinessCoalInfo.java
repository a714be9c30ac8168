/*
 * Holds the trade terms of one coal listing as plain strings: who offers it, how much is
 * available, where it trades, how it ships and, for auction listings, the bidding settings. Each
 * setter stores its argument unchanged and each getter returns the stored reference, so nothing is
 * validated, parsed or defaulted, and an unset field reads as null. Every field is a String, so
 * Java serialization of an instance needs no other Serializable type. CoalInfo carries one
 * instance beside the quality and price parts of the same listing.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

public class BusinessCoalInfo implements Serializable{
	/**
	 * 卖家物流方式的返回值
	 */
	private String selleerTransportTypeValue;
	/**
	 * Stored and returned as given; it is independent of coalNumber, so setting one does not
	 * change the other.
	 */
	private String coalCurrentNumber;
	/**
	 *  商品ID (编号)
	 */
	private String coalId;
	/**
	 * 可发货数量
	 */
	private String coalNumber;
	/**
	 * 供需状态 0 申购（求购） 1 销售
	 */
	private String coalStatus;
	/**
	 * 联系人姓名
	 */
	private String contactsName;
	/**
	 * 联系人电话
	 */
	private String contactsTel;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 删除状态  0 已删除  1 未删除
	 */
	private String delFlag;
	/**
	 * 现货/期货 (物流方式数字,联想)
	 */
	private String deliveryType;
	/**
	 * 物流方式时,供货商值
	 */
	private String goodsOwner;
	/**
	 * 商户Id
	 */
	private String opearateId;
	/**
	 * 供货商
	 */
	private String operateName;
	/**
	 * 价格ID
	 */
	private String priceId;
	/**
	 * 物流方式(数字代码)(联网查询)
	 */
	private String selleerTransportType;
	/**
	 * 贸易市--  市的CODE
	 */
	private String tradeCity;
	/**
	 * 贸易市场
	 */
	private String tradeCityAdress;
	/**
	 * 贸易市--省的CODE
	 */
	private String tradeCityCode;
	/**
	 * 发标结束时间
	 */
	private String tradeEndTime;
	/**
	 * 运输方 0供方             1 需求方         2   第三方         3  按照船板价（）
	 */
	private String transportPatyType;


	/**
	 * Returns the display text that goes with the code in selleerTransportType; the two are set
	 * separately, so after changing the code this text stays as it was until it is set too.
	 */
	public String getSelleerTransportTypeValue() {
		return selleerTransportTypeValue;
	}

	public void setSelleerTransportTypeValue(String selleerTransportTypeValue) {
		this.selleerTransportTypeValue = selleerTransportTypeValue;
	}

	public void setCoalCurrentNumber (String coalCurrentNumber) {
	this.coalCurrentNumber = coalCurrentNumber;
	}

	public String getCoalCurrentNumber() {
	return coalCurrentNumber;
	}

	public void setCoalId(String coalId) {
	this.coalId = coalId;
	}

	public String getCoalId() {
	return coalId;
	}

	public void setCoalNumber(String coalNumber) {
	this.coalNumber = coalNumber;
	}

	public String getCoalNumber() {
	return coalNumber;
	}

	/**
	 * Stores the supply/demand code as given; compare with the literal first, as in
	 * "0".equals(getCoalStatus()), so a null status neither throws nor matches either side.
	 */
	public void setCoalStatus(String coalStatus) {
	this.coalStatus = coalStatus;
	}

	public String getCoalStatus() {
	return coalStatus;
	}

	public void setContactsName(String contactsName) {
	this.contactsName = contactsName;
	}

	public String getContactsName() {
	return contactsName;
	}

	public void setContactsTel(String contactsTel) {
	this.contactsTel = contactsTel;
	}

	public String getContactsTel() {
	return contactsTel;
	}

	public void setCreateTime(String createTime) {
	this.createTime = createTime;
	}

	public String getCreateTime() {
	return createTime;
	}

	/**
	 * Only records the flag; setting it to "0" does not remove or clear anything else in the
	 * object.
	 */
	public void setDelFlag(String delFlag) {
	this.delFlag = delFlag;
	}

	public String getDelFlag() {
	return delFlag;
	}

	public void setDeliveryType(String deliveryType) {
	this.deliveryType = deliveryType;
	}

	public String getDeliveryType() {
	return deliveryType;
	}

	public void setGoodsOwner(String goodsOwner) {
	this.goodsOwner = goodsOwner;
	}

	public String getGoodsOwner() {
	return goodsOwner;
	}

	/**
	 * The id and operateName are separate strings with no link kept between them, so a change of
	 * operator means setting both.
	 */
	public void setOpearateId(String opearateId) {
	this.opearateId = opearateId;
	}

	public String getOpearateId() {
	return opearateId;
	}

	public void setOperateName(String operateName) {
	this.operateName = operateName;
	}

	public String getOperateName() {
	return operateName;
	}

	public void setPriceId(String priceId) {
	this.priceId = priceId;
	}

	public String getPriceId() {
	return priceId;
	}

	/**
	 * Code half of the code/text pair; see selleerTransportTypeValue for the matching display
	 * text.
	 */
	public void setSelleerTransportType(String selleerTransportType) {
	this.selleerTransportType = selleerTransportType;
	}

	public String getSelleerTransportType() {
	return selleerTransportType;
	}

	/**
	 * tradeCity, tradeCityCode and tradeCityAdress are three independent strings, so moving a
	 * listing to another market means setting all three.
	 */
	public void setTradeCity(String tradeCity) {
	this.tradeCity = tradeCity;
	}

	public String getTradeCity() {
	return tradeCity;
	}

	public void setTradeCityAdress(String tradeCityAdress) {
	this.tradeCityAdress = tradeCityAdress;
	}

	public String getTradeCityAdress() {
	return tradeCityAdress;
	}

	public void setTradeCityCode(String tradeCityCode) {
	this.tradeCityCode = tradeCityCode;
	}

	public String getTradeCityCode() {
	return tradeCityCode;
	}

	public void setTradeEndTime(String tradeEndTime) {
	this.tradeEndTime = tradeEndTime;
	}

	public String getTradeEndTime() {
	return tradeEndTime;
	}

	/**
	 * Accepts any string; values outside the documented 0 to 3 codes are stored without complaint.
	 */
	public void setTransportPatyType(String transportPatyType) {
		this.transportPatyType = transportPatyType;
	}

	public String getTransportPatyType() {
	return transportPatyType;
	}

	/**
	 * 竞拍规则
	 */
	private String auctionRule;
	/**
	 * 类别 2 竞拍 3 面议 其他 一口价
	 */
	private String coalCategory;
	/**
	 * 当前价格
	 */
	private String bidPrice;
	/**
	 * 最低购买数量
	 */
	private String buyLimit;
	/**
	 * 1 单车竞拍 其他 整包竞拍
	 */
	private String auctionType;
	/**
	 * 竞拍开始时间(毫秒)
	 */
	private String auctionStartTime;
	/**
	 * 竞拍结束时间(毫秒)
	 */
	private String auctionEndTime;

	/**
	 * This and the six auction getters below have no setters, so outside code can read these
	 * fields but can set them only through reflection or field-based mapping; otherwise they stay
	 * null.
	 */
	public String getAuctionRule() {
		return auctionRule;
	}

	/**
	 * Test with the literal first, as in "2".equals(getCoalCategory()); a null category then
	 * matches neither 2 nor 3 and falls into the fixed-price case.
	 */
	public String getCoalCategory() {
		return coalCategory;
	}

	/**
	 * The price is text; parse it with BigDecimal before arithmetic so a value such as "0.1" stays
	 * exact.
	 */
	public String getBidPrice() {
		return bidPrice;
	}

	public String getBuyLimit() {
		return buyLimit;
	}

	/**
	 * With "1".equals(getAuctionType()), any other value, null included, lands on the
	 * whole-package side.
	 */
	public String getAuctionType() {
		return auctionType;
	}

	/**
	 * Millisecond values such as "1500000000000" exceed the int maximum 2147483647, so parse with
	 * Long.parseLong, not Integer.parseInt.
	 */
	public String getAuctionStartTime() {
		return auctionStartTime;
	}

	public String getAuctionEndTime() {
		return auctionEndTime;
	}
}
