package com.wellara.faceshop.im.listener;

import io.rong.imkit.RongIM;

/**
 * Conversation-screen click listener installed by IMComponent; keeps the kit's default handling.
 */
public class ConversationClickListener implements RongIM.ConversationClickListener {
}
