package com.wellara.faceshop.base;

/**
 * Presenter of an MVP screen. refresh() is called when the view goes away: the presenter drops its
 * pending requests so no result reaches a dead view.
 */
public interface BasePresenter {
    void refresh();
}
