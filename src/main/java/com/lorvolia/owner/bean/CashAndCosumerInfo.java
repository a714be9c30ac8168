/*
 * Pairs two Account references, the consumer account and the cash account, each set and read
 * separately; an unset side reads as null.
 */
package com.lorvolia.owner.bean;

public class CashAndCosumerInfo {
	/**
	 * 0 消费户、1 现金户
	 */
	private Account consumerAccount;
	private Account cashAccount;

	public Account getConsumerAccount() {
		return consumerAccount;
	}

	public void setConsumerAccount(Account consumerAccount) {
		this.consumerAccount = consumerAccount;
	}

	public Account getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(Account cashAccount) {
		this.cashAccount = cashAccount;
	}

}
