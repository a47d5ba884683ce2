/*
 * Drives a second encoder whose output is named after a WAV path, with _2.mp3 in place of the
 * extension. No WAV bytes are written here; the File only supplies the name. prepareWaveFile2 sets
 * the path once and starts the encoder, encodeMp3 feeds it samples, and finished closes it and
 * drops it.
 */
package com.taltavel.lmtpdecorder.record;

import android.util.Log;

import com.example.lame.lame.JNIMp3eNCODE2;
import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;

public class FileRecord16_2 {
	
	private WaveFileHeader16 mWaveFileHeader2= null;
	private File path = null;
	private String mFileName2 = null;

	
	File mWaveFile2 = null;

	
	
	private int dataLength2 = 0;
	public String LAMETAG2="LAME_MAIN";
	public  JNIMp3eNCODE2 mLamp2 = null;

	
	public FileRecord16_2() {
		path = Utils.getRecordFilePath();
		mFileName2 = String.valueOf(System.currentTimeMillis());
	}
	
	public void prepareWaveFile2(File filePath2 ,String mFileName3) {
		dataLength2 = 0;
		synchronized (this) {
			try {
				Log.e(LAMETAG2 ,"prepareWaveFile()... ");
				// Kept until finished, so a repeated prepare reuses the earlier name.
				if (mWaveFile2 == null) {
					mWaveFile2 = new File(filePath2, mFileName3 + mWaveFileSuffix2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mWaveFile2 != null) {
				prepareMp32();
			}
		}
	}
	

	
	public void finished() {
		// The file field is cleared whether or not a file was written, and the encoder closed, so
		// the next prepare takes its new name and builds a new encoder.
		if (mWaveFile2 != null && mWaveFile2.exists()) {
			mWaveFile2.delete();
		}
		mWaveFile2 = null;

		if (mLamp2 != null) {
			mLamp2.closeMp3();
			mLamp2 = null;
		}
	}
	
	
	public void prepareMp32() { // 初始化MP3
		if (mLamp2 == null) {
			mLamp2 = new JNIMp3eNCODE2();
		}
		if (mWaveFile2 != null) {
			String path = mWaveFile2.toString();
			// "/d/rec.wav" becomes "/d/rec_2.mp3".
			String path2 = path.substring(0, path.lastIndexOf("."))+ "_2.mp3";
			mLamp2.initMp3(path2);
		}
	}
	
	public void stopMp3() {
		if (mLamp2 != null) {
			mLamp2.closeMp3();
		}
	}

	public void encodeMp3( short[] pcm,int off,int len) {
		// Needs a prior prepareWaveFile2, because after finished the encoder is null.
		mLamp2.encode(pcm,len);
	}
	
	
	public static final String mWaveFileSuffix2 = ".wav";
}
