/*
 * Carries one coal order record as plain strings: the goods, order and trade identifiers, status
 * codes, times, amounts and the trading user's details. Accessors store and return values without
 * checks. Unlike CoalInfo it does not implement Serializable, so ObjectOutputStream cannot write
 * it.
 */
package com.lorvolia.owner.bean;

public class CoalOrderMode {

	/**
	 * The fields from here through coalPrice describe the goods on the order; nothing in this
	 * class links them to a CoalInfo.
	 */
	private String coalId;
	private String coalName;
	private String coalNumber;
	/**
	 * coalPrice and tradePrice are separate strings; parse them with BigDecimal before computing,
	 * because string order ranks "90" above "100".
	 */
	private String coalPrice;
	private String endTime;
	/**
	 * merOrderId, requestNo and tradeRecordId are independent identifiers; none is generated or
	 * checked here.
	 */
	private String merOrderId;
	private String orderStatus;
	private String orderTime;
	private String password;
	private String payMethod;
	private String preAuthAmount;
	private String priceType;
	private String requestNo;
	private String startTime;
	private String ticketType;
	private String tradeContactPerson;
	private String tradeNumber;
	private String tradePrice;
	private String tradeRecordId;
	private String tradeStatus;
	/**
	 * The accessors for this field are named setTradeTime and getTradeTime, so JavaBeans-based
	 * mapping uses the key tradeTime, while mapping by field name uses tradeTimeStr.
	 */
	private String tradeTimeStr;
	private String tradeUnit;
	private String tradeUserAccount;
	private String tradeUserId;
	private String tradeUserMobile;
	private String tradeUserName;
	/**
	 * Set and read only through setUserRole and getUserRole; no values are defined in this class.
	 */
	private String userRole;

	public void setCoalId (String coalId) {
	this.coalId = coalId;
	}

	public String getCoalId() {
	return coalId;
	}

	public void setCoalName(String coalName) {
	this.coalName = coalName;
	}

	public String getCoalName() {
	return coalName;
	}

	public void setCoalNumber(String coalNumber) {
	this.coalNumber = coalNumber;
	}

	public String getCoalNumber() {
	return coalNumber;
	}

	public void setCoalPrice(String coalPrice) {
	this.coalPrice = coalPrice;
	}

	public String getCoalPrice() {
	return coalPrice;
	}

	public void setEndTime(String endTime) {
	this.endTime = endTime;
	}

	public String getEndTime() {
	return endTime;
	}

	public void setMerOrderId(String merOrderId) {
	this.merOrderId = merOrderId;
	}

	public String getMerOrderId() {
	return merOrderId;
	}

	public void setOrderStatus(String orderStatus) {
	this.orderStatus = orderStatus;
	}

	public String getOrderStatus() {
	return orderStatus;
	}

	public void setOrderTime(String orderTime) {
	this.orderTime = orderTime;
	}

	public String getOrderTime() {
	return orderTime;
	}

	public void setPassword(String password) {
	this.password = password;
	}

	public String getPassword() {
	return password;
	}

	public void setPayMethod(String payMethod) {
	this.payMethod = payMethod;
	}

	public String getPayMethod() {
	return payMethod;
	}

	public void setPreAuthAmount(String preAuthAmount) {
	this.preAuthAmount = preAuthAmount;
	}

	public String getPreAuthAmount() {
	return preAuthAmount;
	}

	public void setPriceType(String priceType) {
	this.priceType = priceType;
	}

	public String getPriceType() {
	return priceType;
	}

	public void setRequestNo(String requestNo) {
	this.requestNo = requestNo;
	}

	public String getRequestNo() {
	return requestNo;
	}

	public void setStartTime(String startTime) {
	this.startTime = startTime;
	}

	public String getStartTime() {
	return startTime;
	}

	public void setTicketType(String ticketType) {
	this.ticketType = ticketType;
	}

	public String getTicketType() {
	return ticketType;
	}

	public void setTradeContactPerson(String tradeContactPerson) {
	this.tradeContactPerson = tradeContactPerson;
	}

	public String getTradeContactPerson() {
	return tradeContactPerson;
	}

	public void setTradeNumber(String tradeNumber) {
	this.tradeNumber = tradeNumber;
	}

	public String getTradeNumber() {
	return tradeNumber;
	}

	public void setTradePrice(String tradePrice) {
	this.tradePrice = tradePrice;
	}

	public String getTradePrice() {
	return tradePrice;
	}

	public void setTradeRecordId(String tradeRecordId) {
	this.tradeRecordId = tradeRecordId;
	}

	public String getTradeRecordId() {
	return tradeRecordId;
	}

	public void setTradeStatus(String tradeStatus) {
	this.tradeStatus = tradeStatus;
	}

	public String getTradeStatus() {
	return tradeStatus;
	}

	/**
	 * Writes to tradeTimeStr; there is no field named tradeTime.
	 */
	public void setTradeTime(String tradeTime) {
	this.tradeTimeStr = tradeTime;
	}

	public String getTradeTime() {
	return tradeTimeStr;
	}

	public void setTradeUnit(String tradeUnit) {
	this.tradeUnit = tradeUnit;
	}

	public String getTradeUnit() {
	return tradeUnit;
	}

	public void setTradeUserAccount(String tradeUserAccount) {
	this.tradeUserAccount = tradeUserAccount;
	}

	public String getTradeUserAccount() {
	return tradeUserAccount;
	}

	public void setTradeUserId(String tradeUserId) {
	this.tradeUserId = tradeUserId;
	}

	public String getTradeUserId() {
	return tradeUserId;
	}

	public void setTradeUserMobile(String tradeUserMobile) {
	this.tradeUserMobile = tradeUserMobile;
	}

	public String getTradeUserMobile() {
	return tradeUserMobile;
	}

	public void setTradeUserName(String tradeUserName) {
	this.tradeUserName = tradeUserName;
	}

	public String getTradeUserName() {
	return tradeUserName;
	}

	public void setUserRole (String userRole){
		this.userRole = userRole;
	}
	public String getUserRole (){
		return userRole;
	}

}
