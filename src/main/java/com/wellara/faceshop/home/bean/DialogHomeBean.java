/*
 * Carries a dialog URL, a pop flag and an int type on top of BaseModel; it has getters only, so
 * nothing shown here sets these fields.
 */
package com.wellara.faceshop.home.bean;

import com.ralmevia.common.base.BaseModel;

public class DialogHomeBean extends BaseModel {

    private String dialog_url;
    private boolean pop;

    private int type;


    public String getDialog_url() {
        return dialog_url;
    }

    public boolean isPop() {
        return pop;
    }

    public int getType() {
        return type;
    }
}
