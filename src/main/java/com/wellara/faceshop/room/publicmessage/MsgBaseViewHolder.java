/*
 * Abstract holder base for public chat rows: it calls the subclass's initViews while constructing,
 * leaves binding and clicks as empty methods to override, and offers a color lookup through the
 * application context.
 */
package com.wellara.faceshop.room.publicmessage;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.meelive.ingkee.base.utils.ContextHolder;

public abstract class MsgBaseViewHolder extends BaseRecycleViewHolder<PublicMessage> implements View.OnClickListener {

    public MsgBaseViewHolder(View view) {
        super(view);
        // Runs inside the super constructor chain, so a subclass's initViews executes before that
        // subclass's own field initializers.
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void bindData(PublicMessage msg, int position) {

    }

    @Override
    public void onClick(View view) {

    }

    @ColorInt
    protected static int resolveColor(@ColorRes int colorId) {
        return ContextCompat.getColor(ContextHolder.getAppContext(), colorId);
    }
}
