/*
 * Single-method contract for views that a caller can ask to refresh.
 */
package com.wellara.faceshop.base;

public interface BaseView {
    void refresh();
}
