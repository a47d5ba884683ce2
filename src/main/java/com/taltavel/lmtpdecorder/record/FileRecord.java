/*
 * Records raw audio bytes into a WAV file. A prepareWaveFile overload opens an appending stream
 * and writes a header with zero sizes. writeWaveData then appends each buffer and adds its length
 * to dataLength. finished closes the stream and rewrites the header in place with that count, so
 * the calls must run in this order over the shared file, stream and header.
 */
package com.taltavel.lmtpdecorder.record;

import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRecord {
	
	private WaveFileHeader mWaveFileHeader = null;
	private File path = null;
	private String mFileName = null;

	File mWaveFile = null;
	
	private FileOutputStream mWaveFileOutputStream = null;
	private int dataLength = 0;
	
	
	
	public FileRecord() {
		path = Utils.getRecordFilePath();
		// Fixed at construction, so repeated no-argument prepares reuse the same name.
		mFileName = String.valueOf(System.currentTimeMillis());
	}
	
	public void prepareWaveFile() {
		dataLength = 0;
		// Empties the directory first, which removes earlier recordings before the new file is
		// made.
		Utils.cleanRecordFiles();
		try {
			mWaveFile = new File(path, mFileName + mWaveFileSuffix);
			// Append mode makes every write land after the header bytes written next.
			mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
			mWaveFileHeader = new WaveFileHeader();
			mWaveFileHeader.writeFileHeader(mWaveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void prepareWaveFile(File filePath2 ,String mFileName2) {
		dataLength = 0;
		try {
			mWaveFile = new File(filePath2, mFileName2 + mWaveFileSuffix);
			mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
			mWaveFileHeader = new WaveFileHeader();
			mWaveFileHeader.writeFileHeader(mWaveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	//没有时间戳
	public void prepareWaveFile(File filePath2 ) {
		dataLength = 0;
		try {
			// The suffix is joined to the path text, so "/a/b" becomes "/a/b.wav" in the same
			// directory.
			mWaveFile = new File(filePath2 + mWaveFileSuffix);
			mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
			mWaveFileHeader = new WaveFileHeader();
			mWaveFileHeader.writeFileHeader(mWaveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void writeWaveData(byte[] buffer) {
		if (mWaveFileOutputStream != null) {
			try {
				mWaveFileOutputStream.write(buffer);
				mWaveFileOutputStream.flush();
				dataLength += buffer.length;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void finished() {
		// Does nothing if no prepareWaveFile call opened a stream, or if finished() has already
		// run.
		if (mWaveFileOutputStream == null) {
			return;
		}
		try {
			mWaveFileOutputStream.close();
			mWaveFileOutputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// For 8000 data bytes this stores 8000 and a RIFF size of 8036 over the old header.
		mWaveFileHeader.setDataSize(dataLength);
		mWaveFileHeader.writeFileHeader(mWaveFile);
		mWaveFileHeader = null;
	}
	
	public static final String mWaveFileSuffix = ".wav";
}
