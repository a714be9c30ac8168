/*
 * Holds the quality figures of one coal listing (ash, sulfur, water, volatiles, heat value,
 * granularity and origin) as plain strings, filled and read through plain accessors with no checks
 * or conversions. Codes and their display text live in separate fields that the class does not
 * keep in step. Every field is a String, so Java serialization needs no other Serializable type.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

public class BusinessCoalNormInfo implements Serializable{

	/**
	 * 内水
	 */
	private String internalWater;

	/**
	 * 煤种返回的中文字符串
	 */
	private String coalTypeValue;

	/**
	 * 灰熔点 （编号）(以℃为单位,联网查询) 
	 */
	private String ashMeltingPoint;
	/**
	 * 灰分(百分比)
	 */
	private String ashValue;
	/**
	 * 粘结性指数(联网查询)
	 */
	private String bondIndex;
	/**
	 * 发热量 (KCal单位)
	 */
	private String calorificValue;
	/**
	 *  商品ID（编号）
	 */
	private String coalId;
	/**
	 * 商品名称
	 */
	private String coalName;
	/**
	 * 煤种(数字代码，联网查询)
	 */
	private String coalType;
	/**
	 * 密度
	 */
	private String densityValue;
	/**
	 * 固定碳
	 */
	private String fixedCarbon;
	/**
	 * 粒度 (数字类型)
	 */
	private String granularityValue;
	/**
	 * 内水
	 */
	private String StringernalWater;
	/**
	 * 产地市
	 */
	private String placeCity;
	/**
	 * 产地市code
	 */
	private String placeCityCode;
	/**
	 * 总硫含量（百分比）
	 */
	private String totalSulfurContent;
	/**
	 * 全水（百分比）
	 */
	private String totalWater;
	/**
	 * 挥发性（百分比）
	 */
	private String volatilizationValue;

	/**
	 * internalWater and StringernalWater are two separate fields with their own accessors; a value
	 * written through one pair is not visible through the other, so reader and writer must use the
	 * same pair.
	 */
	public String getInternalWater() {
		return internalWater;
	}

	public void setInternalWater(String internalWater) {
		this.internalWater = internalWater;
	}

	/**
	 * Display text for the numeric code in coalType; setting either leaves the other unchanged.
	 */
	public String getCoalTypeValue()
	{
		return coalTypeValue;
	}

	public void setCoalTypeValue(String coalTypeValue)
	{
		this.coalTypeValue = coalTypeValue;
	}

	public void setAshMeltingPoint(String ashMeltingPoint) {
	this.ashMeltingPoint = ashMeltingPoint;
	}

	public String getAshMeltingPoint() {
	return ashMeltingPoint;
	}

	public void setAshValue(String ashValue) {
	this.ashValue = ashValue;
	}

	public String getAshValue() {
	return ashValue;
	}

	public void setBondIndex(String bondIndex) {
	this.bondIndex = bondIndex;
	}

	public String getBondIndex() {
	return bondIndex;
	}

	/**
	 * Stored as text, so compare after parsing: as strings "600".compareTo("5500") is positive
	 * because '6' sorts after '5', although 600 is the smaller heat value.
	 */
	public void setCalorificValue(String calorificValue) {
	this.calorificValue = calorificValue;
	}

	public String getCalorificValue() {
	return calorificValue;
	}

	public void setCoalId(String coalId) {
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

	public void setCoalType(String coalType) {
	this.coalType = coalType;
	}

	public String getCoalType() {
	return coalType;
	}

	public void setDensityValue(String densityValue) {
	this.densityValue = densityValue;
	}

	public String getDensityValue() {
	return densityValue;
	}

	public void setFixedCarbon(String fixedCarbon) {
	this.fixedCarbon = fixedCarbon;
	}

	public String getFixedCarbon() {
	return fixedCarbon;
	}

	public void setGranularityValue(String granularityValue) {
	this.granularityValue = granularityValue;
	}

	public String getGranularityValue() {
	return granularityValue;
	}

	/**
	 * Assigns without this. because the field name starts with a capital S and differs from the
	 * parameter; from these accessor names JavaBeans sees the property as stringernalWater.
	 */
	public void setStringernalWater(String stringernalWater) {
		StringernalWater = stringernalWater;
	}

	public String getStringernalWater() {
	return StringernalWater;
	}

	public void setPlaceCity(String placeCity) {
	this.placeCity = placeCity;
	}

	public String getPlaceCity() {
	return placeCity;
	}

	/**
	 * Code partner of placeCity; the two are set independently.
	 */
	public void setPlaceCityCode(String placeCityCode) {
	this.placeCityCode = placeCityCode;
	}

	public String getPlaceCityCode() {
	return placeCityCode;
	}

	public void setTotalSulfurContent(String totalSulfurContent) {
	this.totalSulfurContent = totalSulfurContent;
	}

	public String getTotalSulfurContent() {
	return totalSulfurContent;
	}

	public void setTotalWater(String totalWater) {
	this.totalWater = totalWater;
	}

	public String getTotalWater() {
	return totalWater;
	}

	public void setVolatilizationValue(String volatilizationValue) {
	this.volatilizationValue = volatilizationValue;
	}

	public String getVolatilizationValue() {
	return volatilizationValue;
	}

}
