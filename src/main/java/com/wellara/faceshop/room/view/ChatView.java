/*
 * A chat input bar for a room: it inflates an edit box and a send button, and a click on the
 * button sends the typed text. Text that is empty or only whitespace is dropped. Other text goes
 * to RoomEventHelper, then a PublicMessage (room id, text, current user, type 1) is posted inside
 * a MessageEvent on the default EventBus, and the box is cleared. Call setRoomId before the first
 * send, or the message carries a null room id. The text watcher puts the hint back whenever the
 * box becomes empty.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.library.util.KeyboardUtils;
import com.wellara.faceshop.R;
import com.wellara.faceshop.message.publicChat.PublicMessage;
import com.wellara.faceshop.room.RoomEventHelper;
import com.wellara.faceshop.room.publicmessage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatView extends LinearLayout implements TextWatcher, View.OnClickListener {
    protected EditText editText;
    protected Button sendButton;
    /**
     * Room id copied into each PublicMessage built by postPublicMessage; it stays null until
     * setRoomId is called.
     */
    private String roomId;
    public static final String TAG = "RoomChatView";

    public static final class ChatConstants {
        public static final String CONSTANT_VALUE = "b";
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view, which is why
        // the findViewById calls below can find the edit box and button.
        LayoutInflater.from(context).inflate(R.layout.room_chat, this, true);
        editText = (EditText) findViewById(R.id.edittext_chat);
        // Listening to our own text changes lets afterTextChanged put back a hint that clearHint
        // removed.
        editText.addTextChangedListener(this);
        editText.setHint(R.string.room_chat_text_hint);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatContent() {
        return editText.getText().toString();
    }

    public void clearInput() {
        editText.setText("");
    }

    public void clearHint() {
        editText.setHint("");
    }

    public void showKeyboard() {
        KeyboardUtils.showSoftInput(getContext(), editText);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(editText.getWindowToken(), getContext());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_send) {
            sendContent(getChatContent(), true);
        }
    }

    /**
     * Nothing is posted for null, empty or whitespace-only text, and the input is not cleared
     * then: for "  ", trim gives "" and the method returns early. The clean flag chooses whether
     * the box is emptied after a post.
     */
    private void sendContent(String content, boolean clean) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.trim().isEmpty()) {
            return;
        }
        postPublicMessage(content);
        if (clean) {
            clearInput();
        }
    }

    protected void postPublicMessage(String content) {
        PublicMessage entity = new PublicMessage(roomId);
        entity.content = content;

        // The raw content goes out through RoomEventHelper before the EventBus event is built, so
        // both paths carry the same text.
        RoomEventHelper.sendPublicMessage(content, 0);

        entity.fromUser = UserManager.getSingleton().getCurrentUser();
        entity.type = 1;
        MessageEvent msgEvent = new MessageEvent(entity);
        EventBus.getDefault().post(msgEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checking isRegistered first means the unregister call only runs for a view that is
        // currently subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after clearInput or after the user deletes everything, so an empty box always
        // shows the hint again, even after clearHint.
        if (TextUtils.isEmpty(s) && editText != null) {
            editText.setHint(R.string.room_chat_text_hint);
        }
    }

}
