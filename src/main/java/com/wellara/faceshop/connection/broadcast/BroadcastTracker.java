/*
 * Turns connection callbacks into tracking records sent through Trackers. registerTrackers adds
 * four listeners to one connection, covering subscribe and unsubscribe results, broadcast parse
 * failures, exceptions and connect outcomes. Each builder fills its record from the event, the
 * network state and BroadcastManager's current address. Every send sits in a try block, so a
 * tracking error is printed instead of reaching the connection's callback.
 */
package com.wellara.faceshop.connection.broadcast;

import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.ConnectionListener;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.handler.broadcast.SaMsgParseFailEvent;
import com.wellara.faceshop.connection.core.handler.subscribe.SubscribeFailEvent;
import com.wellara.faceshop.connection.core.handler.subscribe.SubscribeHandler;
import com.wellara.faceshop.connection.core.handler.subscribe.SubscribeSuccessEvent;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackLinkConnBreak;
import com.wellara.faceshop.track.codegen.TrackLinkSaConnect;
import com.wellara.faceshop.track.codegen.TrackLinkSaParseFail;
import com.wellara.faceshop.track.codegen.TrackLinkSaSubscribe;
import com.wellara.faceshop.track.codegen.TrackLinkSaUnsubscribe;
import com.meelive.ingkee.base.utils.android.Networks;
import com.meelive.ingkee.base.utils.ObjectUtils;

@SuppressWarnings("FieldCanBeLocal")
class BroadcastTracker {
    void registerTrackers(BroadcastConnection connection) {
        connection.addListener(new SubscribeTracker());
        connection.addListener(new ParseFailTracker());
        connection.addListener(new ConnBreakTracker());
        connection.addListener(new ConnectTracker());
    }

    @NonNull
    private String connState() {
        // Gives "1" when the device has a network and "0" otherwise; every record uses it as
        // conn_state.
        return Networks.isConnected() ? "1" : "0";
    }

    @NonNull
    private String costSince(long start) {
        long currentTime = System.currentTimeMillis();
        return String.valueOf(currentTime - start);
    }

    @NonNull
    private String rescodeText(InkeProtocolMessage message) {
        return "rescode: 0x" + Integer.toHexString(message.rescode.getValue());
    }

    class SubscribeTracker extends ConnectionListener.ConnectionListenerAdapter {
        @Override
        public void onEvent(Object evt) {
            super.onEvent(evt);

            // The event's action picks the record: SUBSCRIBE sends a subscribe record, UNSUBSCRIBE
            // an unsubscribe record, and any other action sends nothing; failure and success
            // differ only in stat.
            if (evt instanceof SubscribeFailEvent) {
                try {
                    UInt16 action = ((SubscribeFailEvent) evt).action;
                    long cost = ((SubscribeFailEvent) evt).costInMills;

                    if (ObjectUtils.isEqual(action, SubscribeHandler.SUBSCRIBE)) {
                        Trackers.sendTrackData(buildSubscribeEvent(false, cost));
                    }

                    if (ObjectUtils.isEqual(SubscribeHandler.UNSUBSCRIBE, action)) {
                        Trackers.sendTrackData(buildUnsubscribeEvent(false, cost));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (evt instanceof SubscribeSuccessEvent) {
                try {
                    UInt16 action = ((SubscribeSuccessEvent) evt).action;
                    long cost = ((SubscribeSuccessEvent) evt).costInMills;
                    if (ObjectUtils.isEqual(action, SubscribeHandler.SUBSCRIBE)) {
                        Trackers.sendTrackData(buildSubscribeEvent(true, cost));
                    }
                    if (ObjectUtils.isEqual(action, SubscribeHandler.UNSUBSCRIBE)) {
                        Trackers.sendTrackData(buildUnsubscribeEvent(true, cost));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @NonNull
        private TrackLinkSaSubscribe buildSubscribeEvent(boolean success, long costInMillis) {
            TrackLinkSaSubscribe tlss = new TrackLinkSaSubscribe();
            tlss.cause = "";
            tlss.conn_state = connState();
            tlss.cost = String.valueOf(costInMillis);
            RemoteSocketAddr remoteSocketAddr = BroadcastManager.getCurrentAddr();
            tlss.host = remoteSocketAddr.ip;
            tlss.port = String.valueOf(remoteSocketAddr.port);
            BroadcastConnection connection = BroadcastManager.getCurrent();
            if (connection != null) {
                tlss.slot = String.valueOf(connection.slot);
            }
            tlss.stat = success ? "0" : "1";
            return tlss;
        }

        @NonNull
        private TrackLinkSaUnsubscribe buildUnsubscribeEvent(boolean success, long costInMillis) {
            TrackLinkSaUnsubscribe tlsu = new TrackLinkSaUnsubscribe();
            tlsu.cause = "";
            tlsu.conn_state = connState();
            tlsu.cost = String.valueOf(costInMillis);
            RemoteSocketAddr address = BroadcastManager.getCurrentAddr();
            tlsu.host = address.ip;
            tlsu.port = String.valueOf(address.port);
            tlsu.stat = success ? "0" : "1";
            BroadcastConnection connection = BroadcastManager.getCurrent();
            if (connection != null) {
                tlsu.slot = String.valueOf(connection.slot);
            }
            return tlsu;
        }
    }

    class ParseFailTracker extends ConnectionListener.ConnectionListenerAdapter {
        @Override
        public void onEvent(Object evt) {
            super.onEvent(evt);

            if (evt instanceof SaMsgParseFailEvent) {
                try {
                    InkeProtocolMessage msg = ((SaMsgParseFailEvent) evt).msg;
                    Throwable cause = ((SaMsgParseFailEvent) evt).cause;

                    TrackLinkSaParseFail tlspf = new TrackLinkSaParseFail();
                    tlspf.body_len = String.valueOf(msg.bodyLength.getValue());
                    // getMessage may return null, in which case the cause field is null.
                    tlspf.cause = cause.getMessage();
                    // Header codes are written in hex with a 0x prefix, so a cmd of 22 is sent as
                    // "0x16"; body length and seq stay decimal.
                    tlspf.cmd = "0x" + Integer.toHexString(msg.cmd.getValue());
                    tlspf.seq = String.valueOf(msg.seq.getValue());
                    tlspf.rescode = "0x" + Integer.toHexString(msg.rescode.getValue());
                    tlspf.conn_state = connState();
                    tlspf.version = "0x" + Integer.toHexString(msg.version.getValue());
                    RemoteSocketAddr remoteSocketAddr = BroadcastManager.getCurrentAddr();
                    tlspf.host = remoteSocketAddr.ip;
                    tlspf.port = String.valueOf(remoteSocketAddr.port);
                    Trackers.sendTrackData(tlspf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Records every exception reported to the connection as a break of the "sa" link, whatever its
     * type.
     */
    class ConnBreakTracker extends ConnectionListener.ConnectionListenerAdapter {
        @Override
        public void onException(Throwable ex) {
            super.onException(ex);
            try {
                TrackLinkConnBreak tlcb = new TrackLinkConnBreak();
                tlcb.conn = "sa";
                tlcb.conn_state = connState();
                tlcb.cause = ex.getMessage();
                RemoteSocketAddr address = BroadcastManager.getCurrentAddr();
                tlcb.host = address.ip;
                tlcb.port = String.valueOf(address.port);
                Trackers.sendTrackData(tlcb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ConnectTracker extends ConnectionListener.ConnectionListenerAdapter {
        /**
         * Set by onConnecting; a result that arrives with no earlier onConnecting measures its
         * cost from 0.
         */
        private long connectStartTime = 0;

        @Override
        public void onConnecting() {
            super.onConnecting();
            // Reset on each connect attempt, so cost covers only the latest attempt.
            connectStartTime = System.currentTimeMillis();
        }

        @Override
        public void onConnectFailed(Throwable throwable) {
            super.onConnectFailed(throwable);
            try {
                // stat "1" marks a failure and uses the throwable's message as the cause;
                // onConnected sends "0" with an empty cause.
                Trackers.sendTrackData(buildConnectEvent("1", throwable.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnected() {
            super.onConnected();

            try {
                Trackers.sendTrackData(buildConnectEvent("0", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        private TrackLinkSaConnect buildConnectEvent(String success, String cause) {
            TrackLinkSaConnect tlsc = new TrackLinkSaConnect();
            tlsc.stat = success;
            tlsc.cause = cause;
            tlsc.conn_state = connState();
            tlsc.cost = costSince(connectStartTime);
            RemoteSocketAddr address = BroadcastManager.getCurrentAddr();
            tlsc.port = String.valueOf(address.port);
            tlsc.host = address.ip;
            return tlsc;
        }
    }
}
