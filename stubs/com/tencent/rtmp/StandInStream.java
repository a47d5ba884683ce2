/*
 * Stand-in for Tencent LiteAV, whose served build has only ARM native code: what the stand-in
 * players do with an address. An http(s) address or a local file (path or file://) is opened and
 * read to its end off the main thread, counting the bytes; an MP4 gives its duration (mvhd box).
 * Other protocols (rtmp, webrtc, trtc...) cannot be opened here and end in an error.
 */
package com.tencent.rtmp;

import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

public final class StandInStream {

    public interface Listener {
        /** The address opened and data comes. */
        void onOpened();

        /** All data was read. */
        void onEnd();

        /** notFound: a local file that is missing or unreadable; else the address could not be opened or broke off. */
        void onError(boolean notFound, String message);
    }

    private static final int TIMEOUT_MS = 10000;
    /** An moov box larger than this is skipped rather than read for the duration. */
    private static final int MAX_MOOV = 16 * 1024 * 1024;

    private final String mUrl;
    private volatile boolean mClosed;
    private volatile long mBytes;
    /** Seconds, or 0 when unknown. */
    private volatile float mDuration;
    private volatile InputStream mIn;
    private volatile HttpURLConnection mConnection;
    /** Where the rate was last measured from (main thread). */
    private long mRateBytes;
    private long mRateTime;

    public StandInStream(String url) {
        mUrl = url;
    }

    /** Measures the rate from now on. */
    public void markRate() {
        mRateBytes = mBytes;
        mRateTime = SystemClock.uptimeMillis();
    }

    /** Kbit/s read since the last mark or call; 0 when no time has passed. */
    public int rateSinceMark() {
        long now = SystemClock.uptimeMillis();
        long bytes = mBytes;
        int rate = now > mRateTime ? (int) ((bytes - mRateBytes) * 8 / (now - mRateTime)) : 0;
        mRateBytes = bytes;
        mRateTime = now;
        return rate;
    }

    public float durationSeconds() {
        return mDuration;
    }

    public void start(Listener listener) {
        Thread thread = new Thread(() -> run(listener), "LiteAV-stream");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        mClosed = true;
        InputStream in = mIn;
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void run(Listener listener) {
        try {
            mIn = open();
        } catch (SecurityException | IOException e) {
            if (!mClosed) {
                listener.onError(isLocalFile(), e.getMessage());
            }
            return;
        }
        if (mClosed) {
            close();
            return;
        }
        listener.onOpened();
        try (DataInputStream in = new DataInputStream(mIn)) {
            read(in);
            if (!mClosed) {
                listener.onEnd();
            }
        } catch (IOException e) {
            if (!mClosed) {
                listener.onError(false, e.getMessage());
            }
        }
    }

    private boolean isLocalFile() {
        return !mUrl.contains("://") || mUrl.startsWith("file://");
    }

    private boolean isNetwork() {
        return mUrl.startsWith("http://") || mUrl.startsWith("https://");
    }

    private InputStream open() throws IOException {
        if (isNetwork()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + mUrl);
            }
            return connection.getInputStream();
        }
        if (mUrl.contains("://") && !mUrl.startsWith("file://")) {
            throw new IOException("cannot open " + mUrl.substring(0, mUrl.indexOf("://")) + " addresses");
        }
        File file = new File(mUrl.startsWith("file://") ? mUrl.substring("file://".length()) : mUrl);
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("no readable file " + file);
        }
        return new FileInputStream(file);
    }

    /** Reads to the end; an MP4 is walked box by box to find its duration. */
    private void read(DataInputStream in) throws IOException {
        byte[] head = new byte[8];
        int n = readFully(in, head);
        if (n == 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            long size = ByteBuffer.wrap(head, 0, 4).getInt() & 0xFFFFFFFFL;
            skip(in, size - 8);
            readBoxes(in);
        } else {
            skip(in, Long.MAX_VALUE);
        }
    }

    private void readBoxes(DataInputStream in) throws IOException {
        byte[] head = new byte[8];
        while (!mClosed && readFully(in, head) == 8) {
            long size = ByteBuffer.wrap(head, 0, 4).getInt() & 0xFFFFFFFFL;
            long headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                count(8);
                headerSize = 16;
            } else if (size == 0) {
                size = Long.MAX_VALUE;
            }
            String type = new String(head, 4, 4, "ISO-8859-1");
            long payload = size - headerSize;
            if (type.equals("moov") && payload <= MAX_MOOV) {
                byte[] moov = new byte[(int) payload];
                if (readFully(in, moov) < payload) {
                    return;
                }
                mDuration = mvhdDuration(ByteBuffer.wrap(moov));
            } else {
                skip(in, payload);
            }
        }
    }

    /** Duration in seconds from the mvhd box among the moov box's children, or 0. */
    private static float mvhdDuration(ByteBuffer moov) {
        while (moov.remaining() >= 8) {
            int start = moov.position();
            long size = moov.getInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            moov.get(type);
            if (type[0] == 'm' && type[1] == 'v' && type[2] == 'h' && type[3] == 'd') {
                int version = moov.get() & 0xFF;
                moov.position(moov.position() + 3 + (version == 1 ? 16 : 8));
                long timescale = moov.getInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? moov.getLong() : moov.getInt() & 0xFFFFFFFFL;
                return timescale == 0 ? 0f : (float) duration / timescale;
            }
            if (size < 8 || start + size > moov.limit()) {
                return 0f;
            }
            moov.position((int) (start + size));
        }
        return 0f;
    }

    private int readFully(DataInputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
            count(n);
        }
        return total;
    }

    private void skip(DataInputStream in, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long left = length;
        while (left > 0 && !mClosed) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                if (length != Long.MAX_VALUE) {
                    throw new EOFException("stream ended early");
                }
                return;
            }
            left -= n;
            count(n);
        }
    }

    private void count(int n) {
        mBytes += n;
    }
}
