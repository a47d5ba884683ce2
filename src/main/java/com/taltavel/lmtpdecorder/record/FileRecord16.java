/*
 * Opens a 16-bit WAV file with a placeholder header and starts an encoder whose output path is the
 * same name with a .mp3 extension. encodeMp3 hands PCM samples to that encoder. finished closes
 * the stream, rewrites the header with dataLength, then deletes the WAV and clears the file field,
 * so only the encoder's output is left. The encoder is closed separately through stopMp3.
 * prepareWaveFile, finished and stopMp3 all lock on this instance.
 */
package com.taltavel.lmtpdecorder.record;

import com.example.lame.lame.JNIMp3eNCODE;
import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRecord16 {
	
	private WaveFileHeader16 mWaveFileHeader = null;
	private File path = null;
	private String mFileName = null;

	File mWaveFile = null;
	
	private FileOutputStream mWaveFileOutputStream = null;
	private int dataLength = 0;
	public String LAMETAG="LAME_MAIN";
	public  JNIMp3eNCODE mLamp = null;
	
	
	public FileRecord16() {
		path = Utils.getRecordFilePath();
		mFileName = String.valueOf(System.currentTimeMillis());
	}
	
	public void prepareWaveFile(File filePath2 ,String mFileName2) {
		dataLength = 0;
		synchronized (this) {
			try {
				// A second prepare before finished keeps the current file and only restarts the
				// encoder below.
				if (mWaveFile == null) {
					mWaveFile = new File(filePath2, mFileName2 + mWaveFileSuffix);
					mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
					mWaveFileHeader = new WaveFileHeader16();
					mWaveFileHeader.writeFileHeader(mWaveFile);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (mWaveFile != null) {
				prepareMp3();
			}
		}
	}
	
	public void finished() {
		synchronized (this) {
			if(mWaveFileOutputStream!=null){
				try {
					mWaveFileOutputStream.close();
					mWaveFileOutputStream = null;

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(mWaveFileHeader!=null){
				mWaveFileHeader.setDataSize(dataLength);
				mWaveFileHeader.writeFileHeader(mWaveFile);
				mWaveFileHeader = null;
			}

			if (mWaveFile != null && mWaveFile.exists()) {
					mWaveFile.delete();
					// Cleared so that the next prepare builds a new file.
					mWaveFile = null;
			}
		}

	}
	
	
	public void prepareMp3() { // 初始化MP3
		if (mLamp == null) {
			mLamp = new JNIMp3eNCODE();
		}
		if (mWaveFile != null) {
			String path = mWaveFile.toString();
			// Replaces the last extension, so "/d/rec.wav" gives "/d/rec.mp3".
			String path2 = path.substring(0, path.lastIndexOf("."))+ ".mp3";
			mLamp.initMp3(path2);
		}
	}
	
	public void stopMp3() {
		synchronized (this) {
			if (mLamp != null) {
				mLamp.closeMp3();
			}
		}
	}

	public void encodeMp3( short[] pcm,int off,int len) {
		if (mLamp != null) {
			mLamp.encode(pcm,len);
		}
	}
	
	
	public static final String mWaveFileSuffix = ".wav";
}
