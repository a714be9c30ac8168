/*
 * Holds the OrderBill rows; getRows returns null when the list was never set.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 预约单列表
 */
public class OrderList {
	private List<OrderBill> rows;

	public List<OrderBill> getRows() {
		return rows;
	}
}
