/*
 * List adapter whose rows are instances of a View class given at construction. getView creates
 * each fresh row by reflection through that class's constructor taking a Context, even if it is
 * not public, then binds the item to it as an ItemBinder. Rows implementing AdapterAwareItemBinder
 * also receive this adapter on each getView call, recycled rows included.
 */
package com.ralmevia.common.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.common.ui.listview.listener.AdapterAwareItemBinder;
import com.ralmevia.common.ui.listview.listener.ItemBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectListAdapter<T> extends ArrayListAdapter<T> {
    private Class<?> viewClass;

    public ReflectListAdapter(Class<?> viewClass) {
        // The Class-taking parent constructor leaves the inflater and context unset; this class
        // does not use them.
        super(viewClass);
        this.viewClass = viewClass;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // If reflection fails, an IllegalStateException naming viewClass is thrown for this row.
        if (contentView == null) {
            Constructor<?> con;
            try {
                con = viewClass.getDeclaredConstructor(Context.class);
                con.setAccessible(true);
                contentView = (View) con.newInstance(parent.getContext());

            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("Cannot create row view " + viewClass, e);
            } catch (InstantiationException e) {
                throw new IllegalStateException("Cannot create row view " + viewClass, e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot create row view " + viewClass, e);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("Cannot create row view " + viewClass, e);
            } catch (InvocationTargetException e) {
                // The exception thrown by the constructor itself is unwrapped and passed on as the
                // cause.
                throw new IllegalStateException("Cannot create row view " + viewClass, e.getCause());
            }
        }
        if (contentView instanceof AdapterAwareItemBinder) {
            ((AdapterAwareItemBinder) contentView).attachAdapter(this);
        }
        // Each row class must implement ItemBinder, or the cast below throws ClassCastException.
        if (contentView != null) {
            ((ItemBinder<T>) contentView).bind(getItem(position), position);
        }
        return contentView;
    }
}
