/*
 * Formats counts compactly and prices with two decimals for display.
 */
package com.wellara.faceshop.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtils {

    /**
     * Zero or below gives "0", and below 10000 gives the plain number. Otherwise count/10000 is
     * rounded half up to one decimal and a suffix is added, e.g. 16789 gives 1.7.
     */
    public static String formatCount(int count) {
        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else {
            double temp = count;
            BigDecimal b1 = new BigDecimal(temp / 10000);
            BigDecimal b2 = b1.setScale(1, BigDecimal.ROUND_HALF_UP);//保留1位小数
            return String.valueOf(b2.doubleValue()) + "\u4e07";
        }
    }

    //金额保留小数点后两位
    public static String formatPrice(Double priceOrin) {
        // Gives at least one integer digit and exactly two decimals, e.g. 3.5 gives "3.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String price = decimalFormat.format(priceOrin);
        return price;
    }
}
