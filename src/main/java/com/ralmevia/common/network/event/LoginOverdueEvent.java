package com.ralmevia.common.network.event;

/**
 * Posted on the default EventBus when the server answers that the login has expired (code 604).
 */
public class LoginOverdueEvent {
}
