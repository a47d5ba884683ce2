/*
 * A Robolectric shadow of VideoView that backs each video path or address with a real MediaPlayer.
 * open releases any earlier player, wires its prepared, completion and error listeners to the
 * view's own listeners, and prepares it asynchronously. Until it is prepared, start and seekTo are
 * only recorded and applied by the prepared listener; position, duration and playing state also
 * read as idle until then.
 */
package host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A VideoView that plays, as on a phone: its file goes to the media framework (the stand-in that
 * AppDriver sets up), and its listeners hear prepared, completion and error from it; a file that
 * can't be opened is an error. Use with @Config(shadows = VideoPlayer.class).
 */
@Implements(VideoView.class)
public class VideoPlayer extends ShadowVideoView {
    private MediaPlayer player;
    /**
     * Set only by the prepared listener and cleared by stopPlayback, so it always belongs to the
     * current player.
     */
    private boolean prepared;
    /**
     * A seek asked for before preparation; the prepared listener applies it only when above zero.
     */
    private int seekWhenPrepared;
    /**
     * Set by start and cleared by pause, so the prepared listener starts playback only if the last
     * request was to play.
     */
    private boolean startWhenPrepared;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(uri.toString());
    }

    private void open(String source) {
        // Releasing first means a new source never leaves the previous player running or its
        // prepared flag set.
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
            }
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(mp);
            }
            if (startWhenPrepared && !mp.isPlaying()) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (getOnCompletionListener() != null) {
                getOnCompletionListener().onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (getOnErrorListener() != null) {
                getOnErrorListener().onError(mp, what, extra);
            }
            // Returning true marks the error handled, so the player does not also report
            // completion.
            return true;
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            // as VideoView does: a source that can't be opened is reported to the error listener
            if (getOnErrorListener() != null) {
                // The error reaches the listener synchronously from within setVideoPath or
                // setVideoURI.
                getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Recorded even when prepared, so playback also starts after a later source is prepared.
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        startWhenPrepared = false;
        // pause reaches the player only while it is prepared and actually playing.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        if (prepared) {
            player.seekTo(msec);
        } else {
            // Before preparation the position is kept and applied once the player is prepared.
            seekWhenPrepared = msec;
        }
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Implementation
    @Override
    protected int getDuration() {
        // -1 stands for an unknown duration until preparation ends.
        return prepared ? player.getDuration() : -1;
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        // Safe to call with no player; it then only clears the view's own state.
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }
}
