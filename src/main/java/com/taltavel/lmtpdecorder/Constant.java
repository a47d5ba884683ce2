/*
 * Holds the values of a device protocol: two header bytes, type and command codes, and the
 * expected length of each frame kind, plus mutable static counters.
 */
package com.taltavel.lmtpdecorder;

public class Constant {
    public static final String Version = "Taltavel mobile terminal protocol version \"3.4-20200310\"";
    /**
     * HEADER1 is followed by HEADER2; the cast on HEADER2 is needed because 0xAA is above the
     * signed byte maximum of 127, so it is stored as -86.
     */
    public static final byte HEADER1 = 0x55;
    public static final byte HEADER2 = (byte) 0xAA;
    public static final byte FHR = 0x03;
    public static final byte SOUND = 0x09;
    public static final byte VERSION_CMD = 0x25;
    public static final byte MHR_CMD = 0x20;
    public static final byte START_CMD = 0x30;
    public static final byte STOP_CMD = 0x31;
    public static final byte SOUND_CHANNEL_CMD = 0x22;
    public static final byte FHR_1 = 0x01;
    public static final byte SOUND_1 = 0x08;
    public static final byte FHR2 = 0x13;
    public static final byte SOUND2 = 0x19;
    public static final byte SOUND_2 = 0x17;
    public static final byte CMD = 0x0A;
    public static final int FHR_LENGTH = 10;
    public static final int FHR_ACK_LENGTH = 12;
    public static final int SOUND_LENGTH = 107;
    public static final int VERSION_LENGTH = 10;
    public static final int CHANNEL_LENGTH = 7;
    public static final int START_STOP_CMD_LENGTH = 8;
    /**
     * Unlike the other lengths this one is a byte, which widens to int in arithmetic.
     */
    public static final byte MHR_LENGTH = 9;
    /**
     * These counters are not final, so they are shared mutable state visible to every user of the
     * class.
     */
    public static int playCount = 0;
    public static int play2Count = 0;
    public static int soundSum = 0;
    public static int sound2Sum = 0;
}
