/*
 * Wraps a list of Release objects. When nothing has been set, getBean creates and stores an empty
 * ArrayList instead of returning null.
 */
package com.lorvolia.owner.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 调度接单(集合)
 */

public class ReleaseList {

    List<Release> bean;

    public List<Release> getBean() {

        if (bean==null)bean = new ArrayList<>();

        return bean;
    }

    public void setBean(List<Release> bean) {
        this.bean = bean;
    }
}
