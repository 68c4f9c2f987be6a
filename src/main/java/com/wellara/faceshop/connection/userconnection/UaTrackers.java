/*
 * Reports each stage of the ua link through Trackers.sendTrackData by hanging six listeners on a
 * UserConnection. The stages are decrypt failures, exceptions, login, handshake, TCP connect and a
 * one-time connection sample. The login, handshake and connect trackers note a start time on their
 * start callback and send the elapsed time with the result. Each report carries the network flag
 * and the host and port from UaManager.currentRemoteAddr(). All trackers except the sample tracker
 * catch and print any exception, so a failed report does not reach the caller of the listener.
 */
package com.wellara.faceshop.connection.userconnection;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.wellara.faceshop.connection.core.ConnectionListener.ConnectionListenerAdapter;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.handler.handshake.DecryptFailEvent;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeFailEvent;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeStartEvent;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeSuccessEvent;
import com.wellara.faceshop.connection.core.handler.login.LoginFailEvent;
import com.wellara.faceshop.connection.core.handler.login.LoginStartEvent;
import com.wellara.faceshop.connection.core.handler.login.UaLoginSuccessEvent;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackLinkConnBreak;
import com.wellara.faceshop.track.codegen.TrackLinkUaConnSample;
import com.wellara.faceshop.track.codegen.TrackLinkUaConnect;
import com.wellara.faceshop.track.codegen.TrackLinkUaHandshake;
import com.wellara.faceshop.track.codegen.TrackLinkUaLogin;
import com.wellara.faceshop.track.codegen.TrackLinkUaParseFail;
import com.meelive.ingkee.base.utils.android.Networks;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;

// ua 长链各阶段的埋点上报.
class UaTrackers {

    /**
     * Each call creates new tracker instances, so the time fields are per connection, except the
     * static fields of ConnSampleTracker.
     */
    void register(UserConnection uaConn) {
        uaConn.addListener(new ParseFailTracker());
        uaConn.addListener(new ConnBreakTracker());
        uaConn.addListener(new LoginTracker());
        uaConn.addListener(new HandshakeTracker());
        uaConn.addListener(new ConnectTracker());
        uaConn.addListener(new ConnSampleTracker());
    }

    /* ---------- shared snippets ----------- */

    @NonNull
    private static String connState() {
        // "1" when Networks reports a connected network, else "0".
        return Networks.isNetworkConnected() ? "1" : "0";
    }

    @NonNull
    private static String elapsedMillis(long beginMillis) {
        // Wall-clock difference: a begin of 1000 and a now of 1250 give "250". If no start event
        // was seen, begin is 0 and the result is the full epoch milliseconds.
        return String.valueOf(System.currentTimeMillis() - beginMillis);
    }

    @NonNull
    private static String rescodeText(InkeProtocolMessage failMsg) {
        // For example a rescode value of 255 gives "rescode: 0xff".
        return "rescode: 0x" + Integer.toHexString(failMsg.rescode.getValue());
    }

    /* ---------- 1. parse-fail ---------- */

    static class ParseFailTracker extends ConnectionListenerAdapter {

        @Override
        public void onEvent(Object event) {
            super.onEvent(event);
            // Only DecryptFailEvent is reported; all other events pass through untouched.
            if (!(event instanceof DecryptFailEvent)) return;
            try {
                InkeProtocolMessage failMsg = ((DecryptFailEvent) event).failMsg;
                Throwable cause = ((DecryptFailEvent) event).cause;

                TrackLinkUaParseFail track = new TrackLinkUaParseFail();
                track.body_len = String.valueOf(failMsg.bodyLength.getValue());
                // A cause without a message stores null. A null cause throws, and the catch below
                // absorbs it.
                track.cause = cause.getMessage();
                // cmd, rescode and version are sent as lowercase hex with a 0x prefix, while
                // body_len and seq stay decimal.
                track.cmd = "0x" + Integer.toHexString(failMsg.cmd.getValue());
                track.seq = String.valueOf(failMsg.seq.getValue());
                track.rescode = "0x" + Integer.toHexString(failMsg.rescode.getValue());
                track.conn_state = connState();
                track.version = "0x" + Integer.toHexString(failMsg.version.getValue());

                // A null address throws here and the report is dropped by the catch.
                RemoteSocketAddr addr = UaManager.currentRemoteAddr();
                track.host = addr.ip;
                track.port = String.valueOf(addr.port);

                Trackers.sendTrackData(track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ---------- 2. conn-break ---------- */

    static class ConnBreakTracker extends ConnectionListenerAdapter {

        @Override
        public void onException(Throwable e) {
            super.onException(e);
            try {
                TrackLinkConnBreak track = new TrackLinkConnBreak();
                track.conn = "ua";
                track.conn_state = connState();
                // Sent for every exception, whatever its type, so it also covers the timeouts that
                // UaRetryPolicy retries.
                track.cause = e.getMessage();

                RemoteSocketAddr addr = UaManager.currentRemoteAddr();
                track.host = addr.ip;
                track.port = String.valueOf(addr.port);

                Trackers.sendTrackData(track);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /* ---------- 3. login ---------- */

    static class LoginTracker extends ConnectionListenerAdapter {
        private long beg = 0;

        @Override
        public void onEvent(Object event) {
            super.onEvent(event);
            // A start event only records the time. It does not return here, and the check below
            // then returns for it.
            if (event instanceof LoginStartEvent) beg = System.currentTimeMillis();
            if (!(event instanceof UaLoginSuccessEvent) && !(event instanceof LoginFailEvent)) return;
            try {
                // "0" means success and "1" means failure; a success carries an empty cause.
                String stat = event instanceof UaLoginSuccessEvent ? "0" : "1";
                // The cast is safe because any event that reaches here and is not a success must
                // be a LoginFailEvent.
                String cause = event instanceof UaLoginSuccessEvent ? "" : rescodeText(((LoginFailEvent) event).failMsg);

                TrackLinkUaLogin track = new TrackLinkUaLogin();
                track.stat = stat;
                track.cause = cause;
                track.conn_state = connState();
                track.cost = elapsedMillis(beg);

                RemoteSocketAddr addr = UaManager.currentRemoteAddr();
                track.host = addr.ip;
                track.port = String.valueOf(addr.port);

                Trackers.sendTrackData(track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ---------- 4. handshake ---------- */

    static class HandshakeTracker extends ConnectionListenerAdapter {
        /**
         * Unlike the other trackers this field has no explicit initial value, but it still
         * defaults to 0.
         */
        private long beg;

        @Override
        public void onEvent(Object event) {
            super.onEvent(event);
            if (event instanceof HandshakeStartEvent) beg = System.currentTimeMillis();
            if (!(event instanceof HandshakeFailEvent) && !(event instanceof HandshakeSuccessEvent)) return;
            try {
                // Same encoding as login, with the test inverted: the fail event is checked first.
                String stat = event instanceof HandshakeFailEvent ? "1" : "0";
                String cause = event instanceof HandshakeFailEvent ? rescodeText(((HandshakeFailEvent) event).failMsg) : "";

                TrackLinkUaHandshake track = new TrackLinkUaHandshake();
                track.stat = stat;
                track.cause = cause;
                track.conn_state = connState();
                track.cost = elapsedMillis(beg);

                RemoteSocketAddr addr = UaManager.currentRemoteAddr();
                track.port = String.valueOf(addr.port);
                track.host = addr.ip;

                Trackers.sendTrackData(track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ---------- 5. connect ---------- */

    static class ConnectTracker extends ConnectionListenerAdapter {
        private long beg = 0;

        @Override
        public void onConnecting() {
            super.onConnecting();
            // Reset on every attempt, so cost measures only the latest connect and not the whole
            // retry series.
            beg = System.currentTimeMillis();
        }

        @Override
        public void onConnectFailed(Throwable e) {
            super.onConnectFailed(e);
            try {
                // The failure message becomes the cause and may be null.
                Trackers.sendTrackData(buildConnect("1", e.getMessage()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onConnected() {
            super.onConnected();
            try {
                Trackers.sendTrackData(buildConnect("0", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        private TrackLinkUaConnect buildConnect(String stat, String cause) {
            // Shared by both connect outcomes, so both report the same fields.
            TrackLinkUaConnect track = new TrackLinkUaConnect();
            track.stat = stat;
            track.cause = cause;
            track.conn_state = connState();
            track.cost = elapsedMillis(beg);

            RemoteSocketAddr addr = UaManager.currentRemoteAddr();
            track.port = String.valueOf(addr.port);
            track.host = addr.ip;
            return track;
        }
    }

    /* ---------- 6. conn-sample ---------- */

    static class ConnSampleTracker extends ConnectionListenerAdapter {
        /**
         * The static flags and beg are shared by every instance in the process, so at most one
         * sample start and one sample report happen per process.
         */
        private static long beg; // 采样周期起点.
        private static boolean hasSample; // 整包生命周期内仅采样一次.
        private static boolean hasStart; // 是否已绑定初始采样点.
        /**
         * Per instance: only the tracker that scheduled the timer can cancel it.
         */
        private Subscription subscription;

        @Override
        public void onConnecting() {
            super.onConnecting();
            // Only the first onConnecting in the process starts the 30 s timer.
            if (hasStart) return;
            hasStart = true;
            beg = SystemClock.uptimeMillis();
            // 30s 后若连接为空或已连上, 上报 state 为 "0" 的采样.
            subscription = RxExecutors.Computation.delay(new Action0() {
                @Override
                public void call() {
                    // Reads the connection UaManager holds at fire time, which need not be the one
                    // that started the timer.
                    UserConnection chn = UaManager.currentConnection();
                    if (chn != null && !chn.isConnected()) return;
                    Trackers.sendTrackData(buildSample("0"));
                }
            }, 30, TimeUnit.SECONDS);
        }

        @Override
        public void onConnected() {
            super.onConnected();
            // hasSample guards the "1" report, so later connects on any connection send nothing.
            if (hasSample) return;
            hasSample = true;
            // A connect inside 30 s cancels the timer, so only the "1" sample goes out.
            cancelSampling();
            Trackers.sendTrackData(buildSample("1"));
        }

        private void cancelSampling() {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
        }

        private TrackLinkUaConnSample buildSample(String stat) {
            TrackLinkUaConnSample sample = new TrackLinkUaConnSample();
            sample.conn_state = connState();
            // uptimeMillis measures from the first onConnecting: a beg of 5000 and a now of 35000
            // give "30000".
            sample.duration_ms = String.valueOf(SystemClock.uptimeMillis() - beg);

            RemoteSocketAddr addr = UaManager.currentRemoteAddr();
            sample.host = addr.ip;
            sample.port = String.valueOf(addr.port);

            sample.state = stat;
            return sample;
        }
    }
}
