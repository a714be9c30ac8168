/*
 * Wraps a list of Waybill rows under one rows property with plain accessors.
 */
package com.lorvolia.owner.bean;

import java.util.List;

public class WaybillList {

    private List<Waybill> rows;

    public List<Waybill> getRows() {
        return rows;
    }

    public void setRows(List<Waybill> rows) {
        this.rows = rows;
    }
}
