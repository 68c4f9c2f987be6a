package com.ralmevia.common.network.netchange;

/**
 * Posted on the default EventBus when the device's connectivity changes.
 */
public class NetworkChangeEvent {
}
