/*
 * Adapts java.util.Observer to a typed callback: update passes each PooledMessage's type and
 * payload to onMessage and ignores any other data.
 */
package com.wellara.faceshop.message;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public abstract class MessageObserver implements Observer {
  @Override
  public final void update(Observable o, Object data) {
    if (data instanceof MessageDispatcher.PooledMessage) {
      MessageDispatcher.PooledMessage message = (MessageDispatcher.PooledMessage) data;
      onMessage(message.type, message.payload);
    }
  }

  public abstract void onMessage(String type, JSONObject payload);
}
