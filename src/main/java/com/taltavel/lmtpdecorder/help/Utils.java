/*
 * Helpers for the recorder: they find and empty the recording directory on external storage, and
 * they reorder bytes so that Java's big-endian writers emit little-endian values.
 */
package com.taltavel.lmtpdecorder.help;

import android.os.Environment;

import java.io.File;

public class Utils {
	
	/**
	 * 获取录制文件的上层目录
	 */
	public static File getRecordFilePath() {
		File path = new File(Environment.getExternalStorageDirectory() + "/taltavel/data");
		if (!path.exists()) {
			// Creates any missing parent directories too, and the File is returned whether or not
			// creation succeeded.
			path.mkdirs();
		}
		return path;
	}
	
	// short to byte
	public static byte[] BigEndian2Bytes(final short[] arr, int start, int len) {
		// An empty array, or a start past the end, yields null.
		if (start >= arr.length)
			return null;
		// Also returns null when start+len runs past arr.length; a range ending at the last
		// element is allowed.
		if (start+len > arr.length)
			return null;
		final byte[] byteArray = new byte[len<<1];
		int i = 0, j = 0;
		short aShort;
		while (i < len) {
			j = i<<1;
			aShort = arr[start+i];
			byteArray[j] = (byte) (aShort & 0x00ff);
			// The low byte goes first, so 0x1234 becomes 0x34, 0x12.
			byteArray[j + 1] = (byte) (aShort >> 8 & 0x00ff);
			i++;
		}
		return byteArray;
	}
	
	/**
	 * 清空录制目录下的原有录制文件
	 * 
	 */
	public static void cleanRecordFiles() {
		File path = getRecordFilePath();
		File []files = path.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}			
		}
	}

	// 大端到小端(short)
	public static short BigEndian2LittleEndian16(short s) {
		// Swaps the two bytes, so 0x1234 becomes 0x3412.
		return (short) ((s & 0x00ff) << 8 | (s >> 8 & 0x00ff));
	}
	
	// 大端到小端(int)
	public static int BigEndian2LittleEndian32(int n) {
		int low1		= (n) & 0x000000ff;
		int low2		= (n >> 8) & 0x0000ff;
		int high1		= (n >> 16) & 0xff;
		int high2		= (n >> 24) & 0xff;
		// Reverses all four bytes, so 0x11223344 becomes 0x44332211.
		return ((low1 << 24) | (low2 << 16) | (high1 << 8) | high2);
	}
}
