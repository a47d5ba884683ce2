/*
 * Callbacks through which a decoder delivers heart-rate readings, channel and version replies and
 * errors, and transmits the command bytes it builds for the device.
 */
package com.taltavel.lmtpdecorder;

import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.data.MhrData;
import com.taltavel.lmtpdecorder.data.VersionData;

public interface LMTPDecoderListener {
    public void fhrDataChanged(FhrData mFhrData);
    
    public void mhrDataChanged(MhrData mhr);
    
    public void channelDataChanged(int channel);
    
    public void versionDataChanged(VersionData data);
    
    public void fhrDataError(int value);
    
    public void sendCommand(byte[] mByteData);
}
