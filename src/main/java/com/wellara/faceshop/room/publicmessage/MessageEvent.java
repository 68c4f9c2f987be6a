/*
 * Wraps one public chat message so EventBus can deliver it to subscribers.
 */
package com.wellara.faceshop.room.publicmessage;

import com.wellara.faceshop.message.publicChat.PublicMessage;

public class MessageEvent {

    public PublicMessage message;

    public MessageEvent(PublicMessage message) {
        this.message = message;
    }
}
