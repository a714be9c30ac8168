/*
 * Holds the BidRecord rows; getRows returns the list as stored, or null when unset.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 报价记录列表
 */
public class BidRecordList {
	private List<BidRecord> rows;

	public List<BidRecord> getRows() {
		return rows;
	}
}
