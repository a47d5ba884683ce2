/*
 * Builds outgoing command frames as byte arrays, each starting with 0x55 0xAA, then a type byte,
 * payload and a trailing checksum byte. The four 9-byte 0x0A builders set their own slots among
 * indexes 3 to 7, leave the others 0xFF and checksum with makeSum; the other builders sum bytes 0
 * to 4, header included. Every method is static and returns a new array.
 */
package com.taltavel.lmtpdecorder.data;

public class FhrCommandMaker {
    public static byte[] tocoReset(int channel) {
        byte[] mCommand = new byte[9];
        byte mChannel = 0;
        // Channels outside 0 to 3 fall back to 0 rather than failing.
        if(channel <= 3 && channel >= 0){
            mChannel = (byte) channel;
        }
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xAA;
        mCommand[2] = 0x0A;
        mCommand[3] = (byte) 0xFF;
        mCommand[4] = mChannel;
        mCommand[5] = (byte) 0x01;
        mCommand[6] = (byte) 0xFF;
        mCommand[7] = (byte) 0xFF;
        mCommand[8] = makeSum(mCommand);

        return mCommand;
    }

    public static byte[] fhrVolume(int volume){
        byte[] mCommand = new byte[9];
        byte mVolume = 0;
        // Volumes outside 0 to 7 are sent as 0.
        if(volume <= 7 && volume >= 0){
            mVolume = (byte) volume;
        }
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xAA;
        mCommand[2] = 0x0A;
        mCommand[3] = mVolume; /* AV Dvalue */
        mCommand[4] = (byte) 0xFF; /* Linear Level */
        mCommand[5] = (byte) 0xFF; /* Mute */
        mCommand[6] = (byte) 0xFF; /* BTN Vol */
        mCommand[7] = (byte) 0xFF; /* Protect */
        mCommand[8] = makeSum(mCommand);

        return mCommand;
    }

    public static byte[] alarmVolume(int volume){
        byte[] mCommand = new byte[9];
        byte mVolume = 0;
        if(volume <= 7 && volume >= 0){
            mVolume = (byte) volume;
        }
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xAA;
        mCommand[2] = 0x0A;
        mCommand[3] = (byte) 0xFF; /* AV Dvalue */
        mCommand[4] = (byte) 0xFF; /* Linear Level */
        mCommand[5] = (byte) 0xFF; /* Mute */
        mCommand[6] = mVolume; /* BTN Vol */
        mCommand[7] = (byte) 0xFF; /* Protect */
        mCommand[8] = makeSum(mCommand);

        return mCommand;
    }

    public static byte[] alarmLevel(int level){
        byte[] mCommand = new byte[9];
        byte mLevel = 0;
        if(level <= 3 && level >= 0){
            mLevel = (byte) level;
        }
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xAA;
        mCommand[2] = 0x0A;
        mCommand[3] = (byte) 0xFF; /* AV Dvalue */
        mCommand[4] = (byte) 0xFF; /* Linear Level */
        mCommand[5] = (byte) 0xFF; /* Mute */
        mCommand[6] = (byte) 0xFF; /* BTN Vol */
        mCommand[7] = mLevel; /* Protect */
        mCommand[8] = makeSum(mCommand);

        return mCommand;
    }

    public static byte[] getMobileVersion(){
        byte[] mCommand = new byte[6];
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xAA;
        mCommand[2] = 0x25;
        mCommand[3] = (byte) 0x3f;
        mCommand[4] = (byte) 0x00;
        mCommand[5] = 0;
        // Checksum is the byte sum of bytes 0 to 4 wrapping modulo 256: 0x55 + 0xAA + 0x25 + 0x3F
        // + 0x00 = 355, stored as 99 (0x63).
        for(int i = 0; i < mCommand.length -1; ++i){
            mCommand[5] += mCommand[i];
        }
        return mCommand;
    }

    public static byte[] soundChannel(int channel){
        byte[] mCommand = new byte[6];
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xAA;
        mCommand[2] = 0x22;
        // channel is not range-checked; only its low 8 bits are sent.
        mCommand[3] = (byte) channel;
        mCommand[4] = (byte) 0x00;
        mCommand[5] = 0;
        for(int i = 0; i < mCommand.length -1; ++i){
            mCommand[5] += mCommand[i];
        }
        return mCommand;
    }

    /**
     * Sums the five setting bytes at indexes 3 to 7 (cmd.length - 4 iterations for a 9-byte
     * frame), wrapping modulo 256. Example: fhrVolume(3) sums 3 + 4 × 255 = 1023, stored as 255
     * (0xFF).
     */
    private static byte makeSum(byte[] cmd){
        byte result = 0x0;
        int i ;
        for(i = 0; i < cmd.length - 4; ++i){
            result += cmd[i + 3];
            result &= 0xff;
        }
        return result;
    }

    /**
     * true yields type 0x30 and false 0x31, the 8-byte layout the byte buffer parses as start and
     * stop frames. index goes little-endian into bytes 3 and 4, dropping bits above 16; index 300
     * gives 0x2C 0x01 and, for start, checksum 348 mod 256 = 92 (0x5C).
     */
    public static byte[] makeSatrtOrStopCmd(boolean isReplyOrStart, int index){
        byte[] mCommand = new byte[8];
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xaa;
        if(!isReplyOrStart){
            mCommand[2] = (byte) 0x31;
        }else{
            mCommand[2] = (byte) 0x30;
        }
        mCommand[3] = (byte)(index & 0xff);
        mCommand[4] = (byte)((index>>8) & 0xff);
        mCommand[5] = (byte) 0x0;
        mCommand[6] = (byte) 0x0;
        mCommand[7] = (byte)(mCommand[0] + mCommand[1] + mCommand[2] + mCommand[3] + mCommand[4]);
        return mCommand;
    }

    /**
     * Same layout as the start and stop frames, with type byte 0x52.
     */
    public static byte[] replyMonIndexAckCmd(int index){
        byte[] mCommand = new byte[8];
        mCommand[0] = (byte) 0x55;
        mCommand[1] = (byte) 0xaa;
        mCommand[2] = (byte) 0x52;
        mCommand[3] = (byte)(index & 0xff);
        mCommand[4] = (byte)((index>>8) & 0xff);
        mCommand[5] = (byte) 0x0;
        mCommand[6] = (byte) 0x0;
        mCommand[7] = (byte)(mCommand[0] + mCommand[1] + mCommand[2] + mCommand[3] + mCommand[4]);
        return mCommand;
    }

}
