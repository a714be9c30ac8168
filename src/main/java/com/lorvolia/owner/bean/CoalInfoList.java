/*
 * Wraps a list of CoalInfo under the name rows; the field has package access.
 */
package com.lorvolia.owner.bean;

import java.util.List;

public class CoalInfoList {
    List<CoalInfo> rows;

    public List<CoalInfo> getRows() {
        return rows;
    }

    public void setRows(List<CoalInfo> rows) {
        this.rows = rows;
    }
}
