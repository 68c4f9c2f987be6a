/*
 * A row showing one PublicMessage: the sender's avatar and nickname plus the message text.
 * bindMessage ignores a null message or sender. Each empty field leaves its view unchanged, so a
 * reused row can keep the previous message's name, avatar or text.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ImageLoader;
import com.wellara.faceshop.R;
import com.wellara.faceshop.message.publicChat.PublicMessage;

public class UserDealView extends RelativeLayout {
    private SimpleDraweeView avatarView = null;
    private TextView nameView = null;
    private TextView contentView = null;

    public UserDealView(Context context) {
        super(context);
        initView(context);
    }

    public UserDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserDealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_deal, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    public void bindMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.fromUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg.fromUser.nick)) {
            nameView.setText(msg.fromUser.nick);
        }
        // The avatar loads only when a portrait is present; empty_portrait is the placeholder
        // while loading.
        if (!TextUtils.isEmpty(msg.fromUser.portrait)) {
            ImageLoader.loadAvatar(msg.fromUser.portrait, avatarView,
                    R.drawable.empty_portrait);
        }
        if (!TextUtils.isEmpty(msg.content)) {
            contentView.setText(msg.content);
        }
    }
}
