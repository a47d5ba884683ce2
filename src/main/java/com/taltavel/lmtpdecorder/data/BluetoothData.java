/*
 * Holds one packet cut from the byte stream: dataType takes one of the DataType codes, and mValue
 * holds the raw frame bytes, sized 107 for the longest frame FhrByteDataBuffer extracts.
 */
package com.taltavel.lmtpdecorder.data;

public class BluetoothData {
    public int dataType=0;
    public byte[] mValue = new byte[107];
    public class DataType{
        public final static int TYPE_NONE = 0;
        public final static int TYPE_SOUND = 1;
        public final static int TYPE_FHR = 2;
        public final static int TYPE_FHR2 = 3;
        public final static int TYPE_SOUND2 = 4;
        public final static int TYPE_START_CMD = 5;
        public final static int TYPE_STOP_CMD = 6;
        public final static int TYPE_MHR_CMD = 7;
        public final static int TYPE_SOUND_2 = 8;
        public final static int TYPE_CHANNEL = 9;
        public final static int TYPE_VERSION_CMD = 10;

    }
}
