/*
 * Both public entries build the starting predictor from its two bytes and call decode, which walks
 * the codes nibble by nibble, updating the predictor and step index. The 10/12-bit entry then
 * widens and doubles the decoded samples.
 */
package com.taltavel.lmtpdecorder.help;

/**
 * IMA ADPCM decoding of the device's sound packets. A sound packet carries 100 bytes of 4-bit
 * codes (low nibble first, two samples a byte) and the encoder state at the start of the block:
 * the predicted sample as a little-endian short (two bytes) and the step index (one byte).
 */
public class ADPCM {

	/**
	 * Added to the step index after each code; the second row repeats the first, so the sign bit
	 * never changes the adjustment.
	 */
	private static final int[] INDEX_TABLE = {
			-1, -1, -1, -1, 2, 4, 6, 8,
			-1, -1, -1, -1, 2, 4, 6, 8};

	private static final int[] STEP_TABLE = {
			7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
			19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
			50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
			130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
			337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
			876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
			2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
			5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
			15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

	/**
	 * Decodes len bytes of in (from inOff) into 2 * len 16-bit samples in out (from outOff).
	 *
	 * @param predLow  low byte of the predicted sample at the start of the block
	 * @param predHigh high byte of the predicted sample
	 * @param index    step index at the start of the block (0..88)
	 */
	public static void decodeAdpcm(short[] out, int outOff, byte[] in, int inOff, int len,
								   byte predLow, byte predHigh, byte index) {
		// The low byte is masked so its sign bit does not spread; for example predLow 0x34 and
		// predHigh 0x12 give 0x1234.
		decode(out, outOff, in, inOff, len, (short) ((predLow & 0xFF) | (predHigh << 8)), index, 16);
	}

	/**
	 * The second sound channel's packets: 100 bytes of codes for 100 ms of sound at 4 kHz. The
	 * codes decode as above, with the predictor held to the device's sample width (bits, 10 or
	 * 12), into 200 samples at 2 kHz; these are scaled to 16 bits and each is followed by the
	 * mean of it and the next, which gives 400 samples at 4 kHz.
	 */
	public static void decodeAdpcmFor10Or12BitAnd100ms(short[] out, int outOff, byte[] in, int inOff, int len,
													  byte predLow, byte predHigh, byte index, byte bits) {
		int width = (bits == 12) ? 12 : 10;
		short[] half = new short[len * 2];
		decode(half, 0, in, inOff, len, (short) ((predLow & 0xFF) | (predHigh << 8)), index, width);
		// With width 10 the shift is 6, so decoded 100 and 200 become 6400 and 12800, and the
		// sample inserted between them is 9600.
		int shift = 16 - width;
		for (int i = 0; i < half.length; i++) {
			int a = half[i] << shift;
			// The last sample has no successor, so it is averaged with itself and repeated.
			int b = (i + 1 < half.length ? half[i + 1] : half[i]) << shift;
			// Writes past the end of out are dropped instead of thrown.
			if (outOff + 2 * i < out.length) {
				out[outOff + 2 * i] = (short) a;
			}
			if (outOff + 2 * i + 1 < out.length) {
				out[outOff + 2 * i + 1] = (short) ((a + b) / 2);
			}
		}
	}

	private static void decode(short[] out, int outOff, byte[] in, int inOff, int len,
							   short pred, byte index, int width) {
		// For width 16 this gives -32768..32767, and for width 10 it gives -512..511.
		int max = (1 << (width - 1)) - 1;
		int min = -(1 << (width - 1));
		int predicted = Math.max(min, Math.min(max, pred));
		int stepIndex = Math.max(0, Math.min(88, index & 0xFF));
		int o = outOff;
		for (int i = 0; i < len && inOff + i < in.length; i++) {
			int b = in[inOff + i] & 0xFF;
			for (int n = 0; n < 2; n++) {
				int code = (n == 0) ? (b & 0x0F) : (b >> 4);
				int step = STEP_TABLE[stepIndex];
				// Rebuilds the difference from the code's three magnitude bits plus an eighth of
				// the step. For example, code 5 at step 7 gives 0 + 7 + 1 = 8, which is added
				// because the sign bit (8) is clear, and the step index then rises by 4.
				int diff = step >> 3;
				if ((code & 4) != 0) diff += step;
				if ((code & 2) != 0) diff += step >> 1;
				if ((code & 1) != 0) diff += step >> 2;
				if ((code & 8) != 0) {
					predicted -= diff;
				} else {
					predicted += diff;
				}
				predicted = Math.max(min, Math.min(max, predicted));
				stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
				if (o < out.length) {
					out[o++] = (short) predicted;
				}
			}
		}
	}
}
