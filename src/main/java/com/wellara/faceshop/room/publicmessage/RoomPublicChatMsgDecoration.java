/*
 * Spaces chat rows by giving every item, including the first, a top offset of the pixel height
 * passed to the constructor.
 */
package com.wellara.faceshop.room.publicmessage;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meelive.ingkee.base.utils.log.Logger;

/**
 * Description:聊天消息列表item间距
 */
public class RoomPublicChatMsgDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "RoomPublicChatMsgDecoration";

    private int dividerHeight;

    public RoomPublicChatMsgDecoration(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Logs on every offset query, and RecyclerView makes one for each item it lays out.
        Logger.log(TAG, "mDividerHeight=" + dividerHeight);
        outRect.top = dividerHeight;
    }

}
