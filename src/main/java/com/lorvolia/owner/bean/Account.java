/*
 * Holds one account's id with its balance, usable balance, credit line and frozen amount as
 * strings, exposed only through getters.
 */
package com.lorvolia.owner.bean;

/**
 * 资金账户 (cashAccount / consumerAccount); amounts are yuan text.
 */
public class Account {
	private String accountId;
	private String balanceYuan;
	private String allUseableBalanceYuan;
	private String creditLineYuan;
	private String freezeAmountYuan;

	public String getAccountId() {
		return accountId;
	}

	public String getBalanceYuan() {
		return balanceYuan;
	}

	public String getAllUseableBalanceYuan() {
		return allUseableBalanceYuan;
	}

	public String getCreditLineYuan() {
		return creditLineYuan;
	}

	public String getFreezeAmountYuan() {
		return freezeAmountYuan;
	}
}
