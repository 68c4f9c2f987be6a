/*
 * Shared string and number constants for the room message protocol. KEY_LIVE_ID names the field
 * LiveIdUtils reads and LiveRoom writes; ServerCommands values are event types that
 * PublicMessageObserver compares against; ChatCommands supply the join and leave events LiveRoom
 * puts in its b object.
 */
package com.wellara.faceshop.message;

public final class MessageConstants {

    public static final int MSG_TYPE_0 = 0;
    public static final int MSG_TYPE_1 = 1;
    public static final int MSG_TYPE_4 = 4;

    public static final int MSG_TYPE_4100 = 4100;
    public static final int MSG_TYPE_4101 = 4101;
    public static final int MSG_TYPE_4102 = 4102;
    public static final int MSG_TYPE_4103 = 4103;
    public static final int MSG_TYPE_4104 = 4104;

    public static final String KEY_USER_ID = "userid";

    public static final String KEY_DEST = "dest";
    /**
     * LiveRoom's enter body also writes this key directly as the literal liveid.
     */
    public static final String KEY_LIVE_ID = "liveid";

    public static final String KEY_P = "p";
    public static final String KEY_MS = "ms";
    public static final String KEY_TP = "tp";

    public static final int MSG_TYPE_5 = 5;
    public static final int MSG_TYPE_6 = 6;
    public static final int MSG_TYPE_7 = 7;
    public static final int MSG_TYPE_8 = 8;
    public static final int MSG_TYPE_9 = 9;


    public static final class ServerCommands {
        /**
         * Compared with the ev value of a message's b object; PublicMessageObserver handles s.m
         * and s.pb but not s.dd.
         */
        public static final String MESSAGE      = "s.m";
        public static final String PB_MESSAGE   = "s.pb";
        public static final String DD_MESSAGE   = "s.dd";
    }

    public static final class ChatCommands {
        /**
         * LiveRoom uses the secure variants instead when entering or leaving with secure set.
         */
        public static final String JOIN_ROOM        = "c.jr";
        public static final String SECURE_JOIN_ROOM = "c.sjr";
        public static final String LEAVE_ROOM       = "c.lr";
        public static final String SECURE_LEAVE_ROOM = "c.slr";
        public static final String LOGIN            = "c.lg";
        public static final String CHANNEL          = "c.ch";
        public static final String SYNC             = "c.sync";
    }

    public static class PublicEvents{
        public static final String PUBLIC = "pub";  // public message
        public static final String PUBLIC_GC = "pub_gc";
        public static final String USER_NUM= "usernu";
        public static final String LIVE_STATUS = "live_st";
        public static final String TRIVIA_OWN_BONUS = "trivia_game.own_bonus";
        public static final String TRIVIA_SETUP = "trivia_game.setup";
        public static final String ZS_GAME_SETUP = "zs_game_setup";
        public static final String STOP = "stop";
        public static final String SPF_SYS  = "spf.sys";
        public static final String SPF_ORDER = "spf.order";
        public static final String SPF_NOTIFY = "spf.notify";   // spf通知
        public static final String USER_JOIN_TIP = "user_join_tip";   // 进房间提示

        public static final String SPF_FLASHSALE = "spf.flashsale";
    }
}
