/*
 * Read-only carrier for one event's id, dialog URL, button icon, pop flag and integer type.
 */
package com.wellara.faceshop.order.bean;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * No constructor or setter assigns the fields, so each keeps its Java default (null, false, 0)
 * unless it is set from outside these methods.
 */
public class EventInfo implements ProguardKeep {

    private String id;

    private String dialog_url;
    private String button_icon;
    private boolean pop;    // 是否弹窗
    private int type;

    public String getId() {
        return id;
    }

    public String getDialog_url() {
        return dialog_url;
    }

    public String getButton_icon() {
        return button_icon;
    }

    public boolean isPop() {
        return pop;
    }

    public int getType() {
        return type;
    }
}
