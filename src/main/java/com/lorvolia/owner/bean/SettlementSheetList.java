/*
 * Wraps a list of SettlementSheet rows under the property rows; the list stays null until setRows
 * is called.
 */
package com.lorvolia.owner.bean;

import java.util.List;

public class SettlementSheetList {

    private List<SettlementSheet> rows;

    public SettlementSheetList() {
        super();
    }

    public List<SettlementSheet> getRows() {
        return rows;
    }

    public void setRows(List<SettlementSheet> rows) {
        this.rows = rows;
    }

}
