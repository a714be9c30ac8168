/*
 * Holds the BidCoalInfo rows; getRows returns the stored list, or null if it was never set.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 竞拍与挂牌列表
 */
public class BidCoalInfoList {
	private List<BidCoalInfo> rows;

	public List<BidCoalInfo> getRows() {
		return rows;
	}
}
