/*
 * Serializable vehicle owner and driver details: owner name and account plus driver name, phone
 * and licence number, all strings read through getters.
 */
package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 车主与司机信息
 */
public class VehicleUser implements Serializable {
	private String userName;
	private String userAccount;
	private String driverName;
	private String driverPhone;
	private String driverLicenseSn;

	public String getUserName() {
		return userName;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public String getDriverLicenseSn() {
		return driverLicenseSn;
	}
}
