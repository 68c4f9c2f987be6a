package com.ralmevia.common.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.common.ui.listview.listener.AdapterAwareItemBinder;
import com.ralmevia.common.ui.listview.listener.ItemBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * viewClass must be a View that implements ItemBinder and declares a constructor taking a Context.
 * No holder or tag is used, because the view is its own binder.
 */
public class ReflectListAdapter<T> extends ArrayListAdapter<T> {
    private Class<?> viewClass;

    public ReflectListAdapter(Class<?> viewClass) {
        super(viewClass);
        this.viewClass = viewClass;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // If reflection fails, the stack trace is printed and null is returned for this row.
        if (contentView == null) {
            Constructor<?> con;
            try {
                con = viewClass.getDeclaredConstructor(Context.class);
                con.setAccessible(true);
                contentView = (View) con.newInstance(parent.getContext());

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Runs on every getView, recycled views included, so attachAdapter may be called many
        // times.
        if (contentView instanceof AdapterAwareItemBinder) {
            ((AdapterAwareItemBinder) contentView).attachAdapter(this);
        }
        if (contentView != null) {
            ((ItemBinder<T>) contentView).bind(getItem(position), position);
        }
        return contentView;
    }
}
