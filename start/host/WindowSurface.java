/*
 * Robolectric shadow that gives a SurfaceView a surface the app can draw on. onAttachedToWindow
 * waits for the first pre-draw pass where the view has a size, then Holder.create makes an
 * ARGB_8888 bitmap of that size and tells every callback. Detaching removes both listeners and
 * calls destroy, which tells the callbacks before dropping the bitmap. Each lockCanvas draws into
 * that one bitmap and records its drawBitmap calls in a new list, which unlockCanvasAndPost
 * publishes for frame() to read. Holder's own lock guards the bitmap and the list being drawn,
 * since rendering may run off the main thread.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the window system's part for a SurfaceView, which Robolectric leaves out (its holder never
 * reports a surface and gives no canvas): as on a phone, once the view is laid out in a window its
 * holder's callbacks hear surfaceCreated and surfaceChanged with the view's size, lockCanvas gives
 * a canvas of that size, and surfaceDestroyed comes when the view leaves the window. A posted frame
 * is kept as the bitmaps drawn into it and where, which is what the user would see.
 * Use with @Config(shadows = WindowSurface.class).
 */
@Implements(SurfaceView.class)
public class WindowSurface extends ShadowSurfaceView {

    /** One bitmap drawn into a frame, at its place on the surface. */
    public static final class Sprite {
        public final Bitmap bitmap;
        public final Rect place;

        Sprite(Bitmap bitmap, Rect place) {
            this.bitmap = bitmap;
            this.place = place;
        }
    }

    /**
     * One Holder for the view's whole life, so callbacks added through getHolder are the ones that
     * create and destroy walk.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        View view = realView;
        // Stays registered through passes at 0x0, since Bitmap.createBitmap throws for a zero
        // width or height.
        ViewTreeObserver.OnPreDrawListener created = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    // Removed before creating, so the surface is made once per attachment and not
                    // on every later draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    holder.create(view.getWidth(), view.getHeight());
                }
                // True lets each draw pass go ahead whether or not the surface was made.
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(created);
        // The attached callback is empty because the pre-draw listener already handles creation.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Both listeners go, so a later attach registers fresh ones and none is left
                // behind. If the view was never laid out, destroy finds no surface and tells
                // nothing.
                v.removeOnAttachStateChangeListener(this);
                v.getViewTreeObserver().removeOnPreDrawListener(created);
                holder.destroy();
            }
        });
    }

    /** The last frame the view posted, empty before it posted one. */
    public static List<Sprite> frame(SurfaceView view) {
        // Throws ClassCastException when the view's shadow is not this class, that is when the
        // test's @Config does not name WindowSurface.
        return ((WindowSurface) Shadow.extract(view)).holder.posted;
    }

    private final class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        private Bitmap surface;
        /**
         * Volatile so the test thread reading frame() sees a list posted from another thread
         * without taking the lock.
         */
        private volatile List<Sprite> posted = Collections.emptyList();
        private List<Sprite> drawing;

        void create(int width, int height) {
            synchronized (this) {
                surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // Walks a copy, so a callback that adds or removes callbacks while it is being told
            // does not disturb the loop. Callbacks run outside the lock, after the bitmap is
            // already set.
            for (Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, width, height);
            }
        }

        void destroy() {
            // Returns early for a surface never created, so a callback never hears
            // surfaceDestroyed without surfaceCreated first.
            if (surface == null) {
                return;
            }
            // Told before the bitmap is cleared, so a callback can still lock and post one last
            // frame inside surfaceDestroyed.
            for (Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceDestroyed(this);
            }
            synchronized (this) {
                surface = null;
            }
        }

        @Override
        public synchronized Canvas lockCanvas() {
            if (surface == null) {
                return null;
            }
            // Only drawBitmap(Bitmap, Rect, Rect, Paint) is recorded: other draws change the
            // bitmap's pixels but add no Sprite. dst is copied so that later changes the caller
            // makes to it do not move the record.
            List<Sprite> sprites = new ArrayList<>();
            drawing = sprites;
            return new Canvas(surface) {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                    super.drawBitmap(bitmap, src, dst, paint);
                    sprites.add(new Sprite(bitmap, new Rect(dst)));
                }
            };
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored and the whole surface is locked.
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // A post with no lock before it, or after a lock that returned null, leaves the last
            // frame as it was. Example: lock, draw two bitmaps, post, and frame() gives two
            // Sprites; lock and post again with nothing drawn, and it gives an empty list.
            if (drawing != null) {
                posted = Collections.unmodifiableList(drawing);
                drawing = null;
            }
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            // An empty Rect before creation and after destruction.
            return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
        }
    }
}
