/*
 * A one-line notice showing the nickname of a PublicMessage's sender. Nothing changes for a null
 * message, a null sender or an empty nick, so a reused view keeps the previous name.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.message.publicChat.PublicMessage;

public class UserEnterView extends LinearLayout {
    private TextView nameView = null;

    public UserEnterView(Context context) {
        super(context);
        initView(context);
    }

    public UserEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserEnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_enter, this, true);
        nameView = (TextView) findViewById(R.id.tv_name);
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
    }
}
