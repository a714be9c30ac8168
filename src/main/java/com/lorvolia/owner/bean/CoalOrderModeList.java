/*
 * Wraps a list of CoalOrderMode records under the private field rows.
 */
package com.lorvolia.owner.bean;

import java.util.List;

public class CoalOrderModeList {
	private List<CoalOrderMode> rows;

	public List<CoalOrderMode> getRows() {
		return rows;
	}

	public void setRows(List<CoalOrderMode> rows) {
		this.rows = rows;
	}

}
