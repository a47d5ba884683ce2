/*
 * Plain data holder with public fields and no logic; every field starts at 0, so an unfilled
 * object reports no channels and zero readings.
 */
package com.taltavel.lmtpdecorder.data;

/**
 * One fetal heart rate packet as LMTPDecoder decodes it (packet types 0x01/0x03 and 0x13).
 * The rates are 0..255 bpm; toco and afm keep the device's signed byte; the flags are 0 or 1.
 */
public class FhrData {
    /**
     * Kept as int so values above 127 stay positive, unlike the byte fields.
     */
    public int fhr1 = 0;
    public int fhr2 = 0;
    /**
     * Read as a signed byte, so device values above 127 appear negative unless masked with 0xFF.
     */
    public byte toco = 0;
    public byte afm = 0;
    /** Signal quality, 0..3. */
    public byte fhrSignal = 0;
    /** The device detected a fetal movement itself. */
    public byte afmFlag = 0;
    /** A fetal movement marked by hand (setFM). */
    public byte fmFlag = 0;
    /** A contraction reset was sent (setToco). */
    public byte tocoFlag = 0;
    /** A doctor's mark (setDocMark). */
    public byte docFlag = 0;
    /** Battery level, 0 (empty) .. 4 (full). */
    public byte devicePower = 0;
    public byte isHaveFhr1 = 0;
    public byte isHaveFhr2 = 0;
    public byte isHaveToco = 0;
    public byte isHaveAfm = 0;
}
