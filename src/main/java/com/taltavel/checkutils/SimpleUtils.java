/*
 * Draws views into white-backed ARGB_8888 bitmaps, either by scrolling a view page by page or by
 * drawing the whole child of a scroll container, and saves bitmaps as JPEG at quality 90.
 * content() picks what is drawn: the first child of a ScrollView, HorizontalScrollView or
 * NestedScrollView, otherwise the view itself. saveImageToGallery goes through MediaStore on
 * Android 10 and up; on older versions it writes the file with bitmapToFile and has the media
 * scanner index it.
 */
package com.taltavel.checkutils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures of screens (a whole chart or report, also the part scrolled out of sight) and saving
 * them to the gallery or a file.
 */
public class SimpleUtils {

    /**
     * A chart that draws what it shows at its scroll position (such as PlaydemoView), taken along
     * its scrolling length: the view is scrolled page by page and each page drawn in its place.
     */
    public static Bitmap shotScrollView(View view, int length) {
        // Sizes are at least 1 because createBitmap rejects 0, and a width of at least 1 also
        // keeps the loop moving forward.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, length), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first, so areas the view leaves unpainted are not transparent in the
        // JPEG.
        canvas.drawColor(Color.WHITE);
        int oldX = view.getScrollX();
        int oldY = view.getScrollY();
        // Example: width 300 and length 700 draw at 0, 300 and 600; the last strip is cut off at
        // the bitmap's edge at 700.
        for (int x = 0; x < length; x += width) {
            view.scrollTo(x, 0);
            canvas.save();
            // Each pass is clipped to its own strip, so it does not paint over the pages drawn
            // before it.
            canvas.clipRect(x, 0, x + width, height);
            view.draw(canvas);
            canvas.restore();
        }
        // The view's scroll position is put back after the shot.
        view.scrollTo(oldX, oldY);
        return bitmap;
    }

    /**
     * A scrolling page (ScrollView and the like) taken whole at the given size: its content is
     * drawn from the top left.
     */
    public static Bitmap shotScrollView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The content is drawn at its own origin, so all of it is taken from the top left whatever
        // the scroll position is.
        content(view).draw(canvas);
        return bitmap;
    }

    /** A view, or the whole content of a scrolling one, as a picture. */
    public static Bitmap getBitmapByView(View view) {
        View content = content(view);
        // The bitmap is sized by the content, so a scroll container gives its full scrolled
        // length.
        return shotScrollView(view, content.getWidth(), content.getHeight());
    }

    /** A view as it is shown. */
    public static Bitmap getCacheBitmapFromView(View view) {
        // No white fill here: parts the view does not paint stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View content(View view) {
        // A scroll container with no child is drawn as itself.
        if ((view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof NestedScrollView)
                && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    /**
     * Saves the picture as a JPEG into the gallery (Pictures) under the file name; false when it
     * could not be written.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH puts the file under Pictures; the MIME type is JPEG whatever extension
            // fileName has.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // A null stream counts as a failure; try-with-resources closes the stream in every
                // case.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean saved = bitmapToFile(context, bitmap, dir.getAbsolutePath(), fileName);
        if (saved) {
            // The scan makes the new file show up in the gallery.
            android.media.MediaScannerConnection.scanFile(context, new String[]{new File(dir, fileName).getAbsolutePath()}, null, null);
        }
        return saved;
    }

    /**
     * Writes the picture as a JPEG to dir/fileName (the folder is made when missing).
     */
    public static boolean bitmapToFile(Context context, Bitmap bitmap, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
