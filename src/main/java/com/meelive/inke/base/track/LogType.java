package com.meelive.inke.base.track;

/**
 * Kinds of track events; each event class names its kind in {@link f#a()}.
 */
public enum LogType {
    /** Page views, logins, heartbeats: what the app basically does. */
    Basic,
    /** A user tapped something. */
    Click,
    /** Something happened as a result of a user's step (share, answer, ...). */
    Action,
    /** Health of the app's connections and services. */
    Quality
}
