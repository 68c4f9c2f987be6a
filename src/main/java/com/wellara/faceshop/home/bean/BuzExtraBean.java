/*
 * Holds one string value, sales_mon, with a plain getter and setter; nothing here derives or
 * checks it.
 */
package com.wellara.faceshop.home.bean;

import com.meelive.ingkee.base.utils.ProguardKeep;

public class BuzExtraBean implements ProguardKeep{

    private String sales_mon;

    public String getSales_mon() {
        return sales_mon;
    }

    public void setSales_mon(String sales_mon) {
        this.sales_mon = sales_mon;
    }
}
