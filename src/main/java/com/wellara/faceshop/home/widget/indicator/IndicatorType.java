/*
 * Enumerates four indicator kinds; the constants carry no behaviour here.
 */
package com.wellara.faceshop.home.widget.indicator;

public enum IndicatorType {
    RoundPoint,
    TabWithText,
    TabWithIcon,
    TabWithIconAndText;
}
