/*
 * Holds freight pricing as two parallel groups, one for goods and one for transport, each with a
 * unit name, a unit code and a unit price, all as strings. The class does not derive any group
 * from another or keep name and code in step. Every field is a String, so Java serialization needs
 * no other types.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

public class FreightModel implements Serializable{
	/**
	 *  商品计量单位
	 */
	private String goodsMeasureUnit;
	/**
	 * 商品计量单位 联网
	 */
	private String goodsMeasureUnitCode;
	/**
	 * 商品单价
	 */
	private String goodsUnitPrice;
	/**
	 * 运输计量单位
	 */
	private String transportMeasureUnit;
	/**
	 * 运输计量单位
	 */
	private String transportMeasureUnitCode;
	/**
	 * 运输单价
	 */
	private String transportUnitPrice;


	public String getGoodsMeasureUnit() {
		return goodsMeasureUnit;
	}

	public void setGoodsMeasureUnit(String goodsMeasureUnit) {
		this.goodsMeasureUnit = goodsMeasureUnit;
	}

	/**
	 * Code partner of goodsMeasureUnit; updating the unit means setting both.
	 */
	public String getGoodsMeasureUnitCode() {
		return goodsMeasureUnitCode;
	}

	public void setGoodsMeasureUnitCode(String goodsMeasureUnitCode) {
		this.goodsMeasureUnitCode = goodsMeasureUnitCode;
	}

	public String getGoodsUnitPrice() {
		return goodsUnitPrice;
	}

	public void setGoodsUnitPrice(String goodsUnitPrice) {
		this.goodsUnitPrice = goodsUnitPrice;
	}

	public String getTransportMeasureUnit() {
		return transportMeasureUnit;
	}

	public void setTransportMeasureUnit(String transportMeasureUnit) {
		this.transportMeasureUnit = transportMeasureUnit;
	}

	public String getTransportMeasureUnitCode() {
		return transportMeasureUnitCode;
	}

	public void setTransportMeasureUnitCode(String transportMeasureUnitCode) {
		this.transportMeasureUnitCode = transportMeasureUnitCode;
	}

	/**
	 * Returned as text; parse with BigDecimal before multiplying by a quantity.
	 */
	public String getTransportUnitPrice() {
		return transportUnitPrice;
	}

	public void setTransportUnitPrice(String transportUnitPrice) {
		this.transportUnitPrice = transportUnitPrice;
	}

}
