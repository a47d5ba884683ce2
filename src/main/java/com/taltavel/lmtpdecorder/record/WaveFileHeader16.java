/*
 * Builds the same 44-byte RIFF/WAVE header for 16-bit mono PCM at 4000 samples per second. It
 * writes from offset 0, so the sample bytes after the header are kept. Its sizes start at zero,
 * and setDataSize sets them before a second writeFileHeader call. Values are byte-swapped because
 * RandomAccessFile stores integers high byte first.
 */
package com.taltavel.lmtpdecorder.record;

import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WaveFileHeader16 {

	public void writeFileHeader(File wavpath) {
		try {
			RandomAccessFile randomFile = new RandomAccessFile(wavpath, "rw");
			randomFile.seek(0);
			randomFile.write(sRiffID);
			randomFile.writeInt(Utils.BigEndian2LittleEndian32(mRiffSize));
			randomFile.write(sRiffFormat);

			randomFile.write(sFmtID);
			randomFile.writeInt(Utils.BigEndian2LittleEndian32(sFmtSize));
			randomFile.writeShort(Utils.BigEndian2LittleEndian16(sFormatTag));
			randomFile.writeShort(Utils.BigEndian2LittleEndian16(sChannels));
			randomFile.writeInt(Utils.BigEndian2LittleEndian32(sSamplesPerSec));
			randomFile.writeInt(Utils.BigEndian2LittleEndian32(sAvgBytesPerSec));
			randomFile.writeShort(Utils.BigEndian2LittleEndian16(sBlockAlign));
			randomFile.writeShort(Utils.BigEndian2LittleEndian16(sBitsPerSample));

			randomFile.write(sDataID);
			randomFile.writeInt(Utils.BigEndian2LittleEndian32(mDataSize));
			
			randomFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setDataSize(int size) {
		// The RIFF size covers everything after its own 8-byte prefix, so 4000 data bytes give
		// 4036.
		mRiffSize = size + 36;
		mDataSize = size;
	}

	public int mRiffSize;
	public int mDataSize;

	public static final byte[] sRiffID 			= new byte[] { 0x52, 0x49, 0x46, 0x46 };		// "RIFF"
	public static final byte[] sRiffFormat		= new byte[] { 0x57, 0x41, 0x56, 0x45 };		// "WAVE"
	public static final byte[] sFmtID			= new byte[] { 0x66, 0x6d, 0x74, 0x20 };		// "fmt "
	public static final byte[] sDataID			= new byte[] { 0x64, 0x61, 0x74, 0x61 };		// "data"
	public static final short sFormatTag = 1;
	public static final int	sFmtSize = 16;


	public static final short sChannels = 1;
	public static final int sSamplesPerSec = 4000;		//4K
	public static final short sBitsPerSample = 16;

	/**
	 * 2 bytes per sample at 4000 samples per second gives 8000 bytes per second.
	 */
	public static final int sAvgBytesPerSec = sSamplesPerSec * 2;	//4K  16bit
	/**
	 * 16 / 8 * 1 gives 2 bytes per sample frame.
	 */
	public static final short sBlockAlign = sBitsPerSample / 8 * sChannels;	//2
}
