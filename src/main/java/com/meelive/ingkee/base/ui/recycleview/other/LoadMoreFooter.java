package com.meelive.ingkee.base.ui.recycleview.other;

/**
 * The load-more state under the name the store grid uses for the end of its list.
 */
public class LoadMoreFooter extends LoadMoreState {
}
