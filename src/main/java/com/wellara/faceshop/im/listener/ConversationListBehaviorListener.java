package com.wellara.faceshop.im.listener;

import io.rong.imkit.RongIM;

/**
 * Conversation-list listener installed by IMComponent; keeps the kit's default handling.
 */
public class ConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
}
