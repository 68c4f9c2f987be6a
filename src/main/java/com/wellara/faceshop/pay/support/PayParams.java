/*
 * Plain holder of three public strings for an extra label, note and value.
 */
package com.wellara.faceshop.pay.support;

public class PayParams {

    public String extraLabel = null;
    public String extraNote = null;
    public String extraValue;

}
