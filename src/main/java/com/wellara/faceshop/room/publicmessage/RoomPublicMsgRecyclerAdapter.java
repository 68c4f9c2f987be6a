/*
 * Adapts the chat message list to RecyclerView rows, picking a holder from each message's type
 * field. Type 1 rows show the sender and the text with the sender name colored, and type 5 rows
 * show system text in a fixed color; both use the same cell layout. Binding goes from
 * onBindViewHolder through bindItem to the holder's bindData, and any exception is caught and
 * printed so one bad row does not stop the list. Data, inflater and item lookup come from the base
 * adapter.
 */
package com.wellara.faceshop.room.publicmessage;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.faceshop.R;
import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.wellara.faceshop.util.TextSpanUtils;
import com.meelive.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.ContextHolder;

public
class RoomPublicMsgRecyclerAdapter extends BaseRecyclerAdapter {

    public
    RoomPublicMsgRecyclerAdapter(Context context) {
        super(context);
    }



    @Override
    public
    void release() {
        super.release();
    }

    /**
     * Removes the first equal entry and redraws all rows; does nothing when the list is empty.
     */
    public void removeMessage(PublicMessage item) {
        if (!CollectionUtils.isEmpty(data)) {
            data.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public
    int getItemViewType(int position) {
        // An empty list or a null item maps to type 0.
        if (CollectionUtils.isEmpty(getData())) return 0;

        PublicMessage msg = (PublicMessage) getItem(position);
        if (msg == null) return 0;
        return msg.type;
    }

    @Override
    public
    int getItemCount() {
        return super.getItemCount();
    }
    @Override
    public
    BaseRecycleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 5 are mapped here; the two holders differ only in how bindData styles
        // the shared text view.
        switch (viewType) {
            // 普通公聊消息
            case 1:
                return new PublicMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.layoutRes));
            // 系统消息
            case 5:
                return new SystemMsgViewHolder(inflateItemView(parent, RoomMsgBaseViewHolder.layoutRes));
        }
        return null;
    }

    private
    View inflateItemView(ViewGroup parent, int layoutRes) {
        return inflater.inflate(layoutRes, parent, false);
    }

    public
    void bindItem(@NonNull BaseRecycleViewHolder holder, int position) {
        getItemViewType(position);
        // Exceptions from binding, such as a position past the end of the list, are caught and
        // printed instead of propagating to RecyclerView.
        try {
            if (CollectionUtils.isEmpty(getData()))
                return;

            holder.bindData(getData().get(position), position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ColorInt
    protected
    static int resolveColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(ContextHolder.getAppContext(), colorResId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    class PublicMsgViewHolder extends RoomMsgBaseViewHolder {

        public
        PublicMsgViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected
        void initViews() {
            super.initViews();
        }

        @Override
        public
        void bindData(PublicMessage msg, int position) {
            super.bindData(msg, position);

            if (msg == null)
                return;

            String fromName = "";
            String content = msg.content;

            // With a sender, the text becomes nick + ": " + content and the colored span covers
            // only the nick: nick Ann and content hi give "Ann: hi" with characters 0 to 3
            // colored. Without a sender, fromName stays empty, the span length is 0 and the
            // content shows as it is.
            if (msg.fromUser != null) {
                fromName = msg.fromUser.nick;
                content = fromName + ": " + msg.content;
            }

            int color = resolveColor(R.color.msg_username);
            TextSpanUtils.setStyledText(contentText, content, 0, fromName.length(), color, true, 13);
        }
    }

    class SystemMsgViewHolder extends RoomMsgBaseViewHolder {

        public
        SystemMsgViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected
        void initViews() {
            super.initViews();
        }

        @Override
        public
        void bindData(PublicMessage msg, int position) {
            super.bindData(msg, position);
            if (msg == null)
                return;

            String content = msg.content;
            // Shows the raw content with no sender prefix, in the color_F19B40 resource color.
            contentText.setText(content);
            contentText.setTextColor(ContextHolder.getAppContext().getResources().getColor(R.color.color_F19B40));
        }
    }

}
