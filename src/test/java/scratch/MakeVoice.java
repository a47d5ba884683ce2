package scratch;

import com.example.lame.lame.JNIMp3eNCODE;

import org.junit.Test;

/** Scratch (yxz-verify, removed after use): a 3 s placeholder voice MP3 through the LAME stand-in. */
public class MakeVoice {
    @Test
    public void make() {
        JNIMp3eNCODE mp3 = new JNIMp3eNCODE();
        mp3.initMp3(System.getProperty("out", "/tmp/yxzverify-voice.mp3"));
        short[] pcm = new short[200];
        for (int block = 0; block < 60; block++) {
            for (int i = 0; i < pcm.length; i++) {
                int n = block * 200 + i;
                pcm[i] = (short) (3000 * Math.sin(n * 2 * Math.PI * 220 / 4000) * (0.6 + 0.4 * Math.sin(n * 2 * Math.PI * 3 / 4000)));
            }
            mp3.encode(pcm, pcm.length);
        }
        mp3.closeMp3();
    }
}
