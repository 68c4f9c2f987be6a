/*
 * Holds the 16-bit command codes used by the connection code as static constants, each built once
 * at class load through UInt16.newArrayOf, plus named aliases for the room requests.
 */
package com.wellara.faceshop.connection;

import com.wellara.faceshop.connection.core.primitives.UInt16;

/**
 * a rough list of command used
 */
public class ConnectionCommands {

    /**
     * The constructor is private so the class is only reached through its static fields.
     */
    private ConnectionCommands() {

    }

    public static final UInt16 cmd2 = UInt16.newArrayOf(2);
    public static final UInt16 cmd3 = UInt16.newArrayOf(3);
    public static final UInt16 cmd4 = UInt16.newArrayOf(4);
    public static final UInt16 cmd5 = UInt16.newArrayOf(5);
    public static final UInt16 cmd6 = UInt16.newArrayOf(6);
    public static final UInt16 cmd7 = UInt16.newArrayOf(7);
    public static final UInt16 cmd8 = UInt16.newArrayOf(8);
    public static final UInt16 cmd24 = UInt16.newArrayOf(24);
    public static final UInt16 cmd22 = UInt16.newArrayOf(22);

    public static final UInt16 cmd9 = UInt16.newArrayOf(9);
    public static final UInt16 cmd10 = UInt16.newArrayOf(10);
    public static final UInt16 cmd11 = UInt16.newArrayOf(11);
    public static final UInt16 cmd12 = UInt16.newArrayOf(12);
    public static final UInt16 cmd13 = UInt16.newArrayOf(13);
    public static final UInt16 cmd14 = UInt16.newArrayOf(14);
    public static final UInt16 cmd15 = UInt16.newArrayOf(15);
    public static final UInt16 cmd16 = UInt16.newArrayOf(16);
    public static final UInt16 cmd17 = UInt16.newArrayOf(17);
    public static final UInt16 cmd18 = UInt16.newArrayOf(18);
    public static final UInt16 cmd19 = UInt16.newArrayOf(19);
    public static final UInt16 cmd20 = UInt16.newArrayOf(20);
    public static final UInt16 cmd21 = UInt16.newArrayOf(21);
    /**
     * cmd21Alt is built from the same value, 21, as cmd21 and is kept as a separate field.
     */
    public static final UInt16 cmd21Alt = UInt16.newArrayOf(21);
    public static final UInt16 cmd23 = UInt16.newArrayOf(23);

    public static final UInt16 cmd25 = UInt16.newArrayOf(25);
    public static final UInt16 cmd26 = UInt16.newArrayOf(26);

    /**
     * The room requests sent over the user connection (LiveRoom); the server tells them apart by
     * the "ev" of their body.
     */
    public static final UInt16 ENTER_ROOM = cmd2;
    /**
     * LEAVE_ROOM and PUBLIC_CHAT, like ENTER_ROOM, are the same instances as cmd3, cmd4 and cmd2,
     * so comparing by reference or by value gives the same result, and changing a numbered
     * constant changes its alias too.
     */
    public static final UInt16 LEAVE_ROOM = cmd3;
    public static final UInt16 PUBLIC_CHAT = cmd4;
}
