/*
 * Holds the BidedRecord rows, returned as stored by getRows.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 煤炭订单列表
 */
public class BidedRecordList {
	private List<BidedRecord> rows;

	public List<BidedRecord> getRows() {
		return rows;
	}
}
