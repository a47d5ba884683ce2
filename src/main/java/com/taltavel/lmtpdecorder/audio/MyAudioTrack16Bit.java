/*
 * Wraps one streaming AudioTrack: prepareAudioTrack builds and starts it, writeAudioTrack feeds it
 * samples, and releaseAudioTrack stops and frees it. A failed setup leaves the track null, so
 * later writes are skipped silently.
 */
package com.taltavel.lmtpdecorder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the decoded fetal heart sound: 16-bit mono PCM at 4 kHz (the rate WaveFileHeader16
 * records), streamed to an AudioTrack.
 */
public class MyAudioTrack16Bit {
	public static final int SAMPLE_RATE = 4000;

	private AudioTrack mAudioTrack = null;

	public void prepareAudioTrack() {
		// Frees any earlier track first, so calling this again replaces the track instead of
		// leaking the old one.
		releaseAudioTrack();
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// half a second of sound at least, so short gaps between packets do not stop the sound
		int bufferSize = Math.max(minSize, SAMPLE_RATE);
		try {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			mAudioTrack.play();
		} catch (IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
			mAudioTrack = null;
		}
	}

	public synchronized void writeAudioTrack(short[] sounds, int offset, int len) {
		if (mAudioTrack != null && sounds != null) {
			// The length is capped to what remains after offset, so a len larger than the array
			// writes only the samples that exist.
			mAudioTrack.write(sounds, offset, Math.min(len, sounds.length - offset));
		}
	}

	public synchronized void releaseAudioTrack() {
		if (mAudioTrack != null) {
			try {
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
}
