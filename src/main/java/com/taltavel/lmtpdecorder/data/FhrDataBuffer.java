/*
 * Fixed queue of 1024 FhrData objects under the instance lock: add writes at inIndex and, once
 * 1024 are held, moves outIndex on so the oldest entry is overwritten; get removes from outIndex.
 */
package com.taltavel.lmtpdecorder.data;

public class FhrDataBuffer {
    private static final int BUFFER_LEN = 1024;
    FhrData[] buffer = new FhrData[BUFFER_LEN];
    int inIndex = 0;
    int outIndex = 0;
    int count = 0;

    public synchronized void add(FhrData fhrData){
        buffer[inIndex] = fhrData;
        ++count;
        ++inIndex;
        if(inIndex >= BUFFER_LEN){
            inIndex %= BUFFER_LEN;
        }
        if(count > BUFFER_LEN) {
            --count;
            ++outIndex;
            outIndex %= BUFFER_LEN;
        }
    }

    /**
     * Not synchronized itself; each element takes the lock separately, so a get may run between
     * elements.
     */
    public void add(FhrData[] fhrData){
        for(int i = 0; i < fhrData.length; ++i){
            add(fhrData[i]);
        }
    }

    /**
     * Does not check count; call only after isEmpty() returns false.
     */
    public synchronized FhrData get(){
        FhrData result = buffer[outIndex];
        --count;
        ++outIndex;
        if(outIndex >= BUFFER_LEN){
            outIndex %= outIndex;
        }
        return result;
    }

    public synchronized void clean(){
        inIndex = 0;
        outIndex = 0;
        count = 0;
    }

    public boolean isEmpty(){
        synchronized (this){
            return count == 0;
        }
    }


}
