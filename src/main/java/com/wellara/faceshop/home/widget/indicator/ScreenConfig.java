/*
 * Design-reference screen width, height and density that ScreenUtils scales pixel sizes against;
 * they are mutable statics.
 */
package com.wellara.faceshop.home.widget.indicator;

public class ScreenConfig {

    /**
     * 设计稿的尺寸
     */
    public static int designWidth = 720;
    public static int designHeight = 1280;

    /**
     * 设计稿的屏幕密度等级
     */
    public static int designDensity = 4;

}
