/*
 * Declares an empty public class with no fields or methods.
 */
package com.wellara.faceshop.pay.support;

public class PayStub {}
