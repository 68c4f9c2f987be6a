/*
 * Lets a view receive its presenter of type T through one setter.
 */
package com.wellara.faceshop.base;

public interface PresenterAware<T> {
    void setPresenter(T presenter);
}
