/*
 * Collects raw device bytes in a 4096-byte ring and cuts them into framed packets. Writers append
 * with addData or addDatas; a reader checks canRead and then calls getBag, which looks for a 0x55
 * 0xAA header at the read position and lets the third byte pick a fixed frame length. inIndex,
 * outIndex and count are shared, and every method touching them holds the instance lock. When the
 * reader falls behind, the oldest unread bytes are overwritten.
 */
package com.taltavel.lmtpdecorder.data;

public class FhrByteDataBuffer {
    private static final int BUFFER_LENGTH =4*1024;
    /**
     * Ring storage; inIndex is the next write slot, outIndex the oldest unread byte and count how
     * many bytes lie between them.
     */
    private byte[] buffer = new byte[BUFFER_LENGTH];
    private int inIndex = 0;
    private int outIndex = 0;
    private int count = 0;

    /**
     * Stores one byte and advances inIndex, wrapping at the array end. Once count has passed
     * BUFFER_LENGTH, each further byte moves outIndex on instead of raising count, dropping the
     * oldest unread byte.
     */
    public synchronized void addData(byte data){
        buffer[inIndex ++] = data;
        if(inIndex >= BUFFER_LENGTH){
            inIndex = 0;
        }
        if(count <= BUFFER_LENGTH){
            count++;
        }else{
            outIndex ++;
            if(outIndex >= BUFFER_LENGTH){
                outIndex = 0;
            }
        }
    }

    /**
     * Applies the addData rules to data[offset] through data[end - 1]; end is exclusive, so
     * nothing is added when end is not above offset.
     */
    public synchronized void addDatas(byte[] data ,int offset ,int end){
        for (int i = 0; i < (end - offset); i++) {
            buffer[inIndex ++] = data[offset + i];
            if(inIndex >= BUFFER_LENGTH){
                inIndex = 0;
            }
            if(count <= BUFFER_LENGTH){
                count++;
            }else{
                outIndex ++;
                if(outIndex >= BUFFER_LENGTH){
                    outIndex = 0;
                }
            }
        }

    }

    /**
     * Old bytes stay in the array but become unreachable once count is zero.
     */
    public synchronized void clean(){
        inIndex = 0;
        outIndex = 0;
        count = 0;
    }


    /**
     * More than 107 bytes means even the longest frame getBag cuts is fully held.
     */
    public boolean canRead(){
        synchronized (this){
            return count > 107;
        }
    }



///加锁
    public synchronized BluetoothData getBag(){
        if(count > 107) {
            // 0xAA is cast because byteAt returns a signed byte, -86, which never equals the int
            // 170.
            if (0x55 == byteAt(outIndex) && (byte) 0xAA == byteAt(outIndex+1)) {
                BluetoothData info = new BluetoothData();
                // Bytes left before the array end. Example: outIndex 4090 gives maxlen 6, so a
                // 10-byte frame is copied as 6 bytes from 4090..4095 and 4 bytes from index 0, and
                // outIndex ends at 4100 % 4096 = 4.
                int maxlen = BUFFER_LENGTH-outIndex%BUFFER_LENGTH;
                byte type = byteAt(outIndex+2);
                // Frame length by type byte: 107 for 0x08, 0x09, 0x17, 0x19; 12 for 0x13; 10 for
                // 0x01, 0x03, 0x25; 9 for 0x20; 8 for 0x30, 0x31; 7 for 0x22. The count > 107
                // check guarantees each length is available before count is reduced by it.
                switch (type) {
                    case 0x08:
                    case 0x09:
                    case 0x19:
                    case 0x17:
                        // 0x08 and 0x09 stay TYPE_SOUND; the two checks below override it for 0x17
                        // and 0x19.
                        info.dataType = BluetoothData.DataType.TYPE_SOUND;
                        if (0x17 == byteAt(outIndex+2)) {
                            info.dataType = BluetoothData.DataType.TYPE_SOUND_2;
                        }
                        if (0x19 == byteAt(outIndex+2)) {
                            info.dataType = BluetoothData.DataType.TYPE_SOUND2;
                        }
                        if (maxlen >= 107) {
                            System.arraycopy(buffer, outIndex, info.mValue, 0, 107);
                            outIndex += 107;
                            count -= 107;
                            outIndex %= BUFFER_LENGTH;
                        } else {
                            System.arraycopy(buffer, outIndex, info.mValue, 0, maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer, outIndex % BUFFER_LENGTH, info.mValue, maxlen, 107-maxlen);
                            count -= 107;
                            outIndex += 107-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    case 0x30:
                    case 0x31:
                        if (0x30 == byteAt(outIndex+2)) {
                            info.dataType = BluetoothData.DataType.TYPE_START_CMD;
                        } else {
                            info.dataType = BluetoothData.DataType.TYPE_STOP_CMD;
                        }
                        if(maxlen >= 8){
                            System.arraycopy(buffer,outIndex,info.mValue,0,8);
                            outIndex += 8;
                            count -= 8;
                            outIndex %= BUFFER_LENGTH;
                        }else{
                            System.arraycopy(buffer,outIndex,info.mValue,0,maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer,outIndex%BUFFER_LENGTH,info.mValue,maxlen,8-maxlen);
                            count -= 8;
                            outIndex += 8-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    case 0x20:
                        info.dataType = BluetoothData.DataType.TYPE_MHR_CMD;
                        if(maxlen >= 9){
                            System.arraycopy(buffer,outIndex,info.mValue,0,9);
                            outIndex += 9;
                            count -= 9;
                            outIndex %= BUFFER_LENGTH;
                        }else{
                            System.arraycopy(buffer,outIndex,info.mValue,0,maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer,outIndex%BUFFER_LENGTH,info.mValue,maxlen,9-maxlen);
                            count -= 9;
                            outIndex += 9-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    case 0x22:
                        info.dataType = BluetoothData.DataType.TYPE_CHANNEL;
                        if(maxlen >= 7){
                            System.arraycopy(buffer,outIndex,info.mValue,0,7);
                            outIndex += 7;
                            count -= 7;
                            outIndex %= BUFFER_LENGTH;
                        }else{
                            System.arraycopy(buffer,outIndex,info.mValue,0,maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer,outIndex%BUFFER_LENGTH,info.mValue,maxlen,7-maxlen);
                            count -= 7;
                            outIndex += 7-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    case 0x25:
                        info.dataType = BluetoothData.DataType.TYPE_VERSION_CMD;
                        if(maxlen >= 10){
                            System.arraycopy(buffer,outIndex,info.mValue,0,10);
                            outIndex += 10;
                            count -= 10;
                            outIndex %= BUFFER_LENGTH;
                        }else{
                            System.arraycopy(buffer,outIndex,info.mValue,0,maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer,outIndex%BUFFER_LENGTH,info.mValue,maxlen,10-maxlen);
                            count -= 10;
                            outIndex += 10-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    case 0x13:
                        info.dataType = BluetoothData.DataType.TYPE_FHR2;
                        if(maxlen >= 12){
                            System.arraycopy(buffer,outIndex,info.mValue,0,12);
                            outIndex += 12;
                            count -= 12;
                            outIndex %= BUFFER_LENGTH;
                        }else{
                            System.arraycopy(buffer,outIndex,info.mValue,0,maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer,outIndex%BUFFER_LENGTH,info.mValue,maxlen,12-maxlen);
                            count -= 12;
                            outIndex += 12-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    case 0x01:
                    case 0x03:
                        info.dataType = BluetoothData.DataType.TYPE_FHR;
                        if(maxlen >= 10){
                            System.arraycopy(buffer,outIndex,info.mValue,0,10);
                            outIndex += 10;
                            count -= 10;
                            outIndex %= BUFFER_LENGTH;
                        }else{
                            System.arraycopy(buffer,outIndex,info.mValue,0,maxlen);
                            outIndex += maxlen;
                            System.arraycopy(buffer,outIndex%BUFFER_LENGTH,info.mValue,maxlen,10-maxlen);
                            count -= 10;
                            outIndex += 10-maxlen;
                            outIndex %= BUFFER_LENGTH;
                        }
                        break;
                    default:
                        // unknown packet type: skip the header
                        info.dataType = BluetoothData.DataType.TYPE_NONE;
                        outIndex += 3;
                        count -= 3;
                        outIndex %= BUFFER_LENGTH;
                        break;
                }

                return info;
            } else {
                // 移除掉多余的头部数据
                count--;
                ++outIndex;
                if (outIndex >= BUFFER_LENGTH) {
                    outIndex = 0;
                }
            }
        }
        return null;
    }

    /**
     * Reads relative to the ring, wrapping indexes past the array end; callers pass outIndex plus
     * up to 2, so outIndex + 2 at 4095 reads index 1.
     */
    private byte byteAt(int index){
        if(index >= BUFFER_LENGTH){
            index = index%BUFFER_LENGTH;
        }
        return buffer[index];
    }
}
