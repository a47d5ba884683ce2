/*
 * Stand-in for the LAME JNI module (com.example.lame), which no registry serves: encodes 16-bit
 * mono PCM at 4 kHz (what the recorder gives, see WaveFileHeader16) to an MP3 file with the
 * pure-Java LAME port jump3r (de.sciss:jump3r); LAME resamples to the nearest MP3 rate (8 kHz).
 * Frames are written as they are made, so the file plays even when closeMp3() never comes;
 * closeMp3() adds the last frames. jump3r takes its formats as javax.sound.sampled types.
 */
package com.example.lame.lame;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class JNIMp3eNCODE {

    private static final String TAG = "LAME";
    private static final float SAMPLE_RATE = 4000f;
    private static final int BIT_RATE = 16;

    private LameEncoder mEncoder;
    private OutputStream mOut;
    private byte[] mMp3Buffer;

    /** Starts a new MP3 file at this path (one that is open is closed first). */
    public synchronized void initMp3(String path) {
        closeMp3();
        try {
            mOut = new FileOutputStream(path);
            mEncoder = new LameEncoder(new AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                    BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            mMp3Buffer = new byte[mEncoder.getMP3BufferSize()];
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "initMp3 " + path, e);
            closeMp3();
        }
    }

    /** Encodes the first len samples. */
    public synchronized void encode(short[] pcm, int len) {
        if (mEncoder == null || pcm == null) {
            return;
        }
        int samples = Math.min(len, pcm.length);
        int chunk = mEncoder.getPCMBufferSize();
        byte[] bytes = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        try {
            for (int off = 0; off < bytes.length; off += chunk) {
                int n = mEncoder.encodeBuffer(bytes, off, Math.min(chunk, bytes.length - off), mMp3Buffer);
                if (n > 0) {
                    mOut.write(mMp3Buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "encode", e);
        }
    }

    /** Writes the last frames and closes the file. */
    public synchronized void closeMp3() {
        if (mEncoder != null) {
            try {
                int n = mEncoder.encodeFinish(mMp3Buffer);
                if (n > 0 && mOut != null) {
                    mOut.write(mMp3Buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "closeMp3", e);
            }
            mEncoder.close();
            mEncoder = null;
        }
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException e) {
                Log.e(TAG, "closeMp3", e);
            }
            mOut = null;
        }
    }
}
