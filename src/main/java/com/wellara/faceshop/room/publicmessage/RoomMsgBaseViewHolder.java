/*
 * Shared holder for chat cells: it finds the content TextView, turns off automatic link detection,
 * caps the view's width and records the message last bound.
 */
package com.wellara.faceshop.room.publicmessage;

import android.view.View;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * Description:基类
 */
public
class RoomMsgBaseViewHolder extends BaseRecycleViewHolder<PublicMessage> {

    /**
     * One layout used by the adapter for both public and system messages.
     */
    public static
    int layoutRes = R.layout.cell_room_publicchat;

    private PublicMessage currentMessage;
    protected TextView contentText;

    public
    RoomMsgBaseViewHolder(View view) {
        super(view);
        initViews();
    }

    protected
    void initViews() {
        contentText = (TextView) this.findView(R.id.txt_chat_content);
        contentText.setAutoLinkMask(0);

        // Uses 75% of the shorter screen side, so the cap is the same in either orientation; a
        // 1080×1920 screen gives 810 px.
        int maxWidth = (int) ((ContextHolder.getDisplayMetrics().widthPixels > ContextHolder.getDisplayMetrics().heightPixels ? ContextHolder.getDisplayMetrics().heightPixels :ContextHolder.getDisplayMetrics().widthPixels) * 0.75f);
        contentText.setMaxWidth(maxWidth);
    }

    @Override
    public
    void bindData(PublicMessage msg, int position) {
        currentMessage = msg;
    }
}
