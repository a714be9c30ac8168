/*
 * Wraps the statement entries; getAccountStatementList returns null when none were set.
 */
package com.lorvolia.owner.bean;

import java.util.List;

/**
 * 现金账户流水
 */
public class TradeList {
	private List<Trade> accountStatementList;

	public List<Trade> getAccountStatementList() {
		return accountStatementList;
	}
}
