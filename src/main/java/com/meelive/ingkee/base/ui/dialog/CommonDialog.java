package com.meelive.ingkee.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wellara.faceshop.R;

/**
 * Title-less dialog on a transparent window, for content layouts that draw their own card.
 * Subclasses set their content and receive their buttons' clicks in onClick.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public void onClick(View v) {
    }
}
