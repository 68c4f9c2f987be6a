/*
 * Turns s.m and s.pb messages into PublicMessage objects and posts each one on the default
 * EventBus; other types and null payloads are ignored.
 */
package com.wellara.faceshop.message;

import com.wellara.faceshop.message.publicChat.LiveMessageEntity;
import com.wellara.faceshop.message.publicChat.PublicMessage;

import org.json.JSONObject;

@Deprecated
class PublicMessageObserver extends MessageObserver {
  @Override
  public void onMessage(String type, JSONObject payload) {
    if (payload == null) {
      return;
    }
    boolean processed = MessageConstants.ServerCommands.MESSAGE.equals(type) || MessageConstants.ServerCommands.PB_MESSAGE.equals(type);
    if (!processed) {
      return;
    }
    LiveMessageEntity messageEntity = LiveMessageEntity.parse(payload);
    // parse may return null, in which case nothing is posted.
    if (messageEntity != null) {
      for (PublicMessage pubMsg : messageEntity.publicMessages) {
        org.greenrobot.eventbus.EventBus.getDefault().post(pubMsg);
      }
    }
  }
}
