/*
 * A ContentProvider that answers image queries from a list of files sorted oldest first, where
 * each file's id is its position plus one. query lists them newest first, openFile turns an id
 * back into its file, and insert appends a new file to that list and to saved, which saved()
 * drains for the caller.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's photo store (the images of MediaStore) as a start fills it with -Dphotos: a row for
 * each picture, the newest first, and the picture's bytes by its address. A picture the app saves
 * (insert, then it writes the bytes) goes to the phone's storage and joins the others.
 */
public class PhotoStore extends ContentProvider {
    /** The oldest first: a picture's id is its place here, counted from 1. */
    private final List<File> photos;
    /**
     * Files added by insert since saved() was last called.
     */
    private final List<File> saved = new ArrayList<>();

    public PhotoStore(List<File> photos) {
        this.photos = new ArrayList<>(photos);
        // Sorting by modification time, oldest first, fixes the ids: the oldest file gets id 1.
        this.photos.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
    }

    /** The pictures the app saved since the last call. */
    public List<File> saved() {
        // A copy is returned before clearing, so each saved picture is reported once.
        List<File> pictures = new ArrayList<>(saved);
        saved.clear();
        return pictures;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection gives the id, name and path columns.
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        MatrixCursor rows = new MatrixCursor(columns);
        // Walking the list backwards gives newest first: with three files the rows carry ids 3, 2
        // and 1. The selection and sort order are ignored.
        for (int i = photos.size() - 1; i >= 0; i--) {
            File photo = photos.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[c] = photo.getName(); break;
                    case MediaStore.Images.Media.DATA: row[c] = photo.getPath(); break;
                    case MediaStore.Images.Media.SIZE: row[c] = photo.length(); break;
                    case MediaStore.Images.Media.DATE_TAKEN: row[c] = photo.lastModified(); break;
                    // DATE_TAKEN is in milliseconds, while MediaStore keeps DATE_MODIFIED in
                    // seconds, hence the division.
                    case MediaStore.Images.Media.DATE_MODIFIED: row[c] = photo.lastModified() / 1000; break;
                    // Columns not listed here are null in every row.
                    default: row[c] = null;
                }
            }
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id at the end of the address is turned back into a list position: id 3 opens the
        // file at index 2; an id outside the list is not found.
        int i = (int) ContentUris.parseId(uri) - 1;
        if (i < 0 || i >= photos.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(photos.get(i), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Without RELATIVE_PATH the picture goes to the public Pictures folder. Only its folder is
        // made here; the file's bytes come later through openFile with the returned address.
        String folder = values.getAsString(MediaStore.Images.Media.RELATIVE_PATH);
        File picture = new File(Environment.getExternalStoragePublicDirectory(
                folder != null ? folder : Environment.DIRECTORY_PICTURES),
                values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        picture.getParentFile().mkdirs();
        photos.add(picture);
        saved.add(picture);
        // The picture was just appended, so photos.size() is its id and openFile with this address
        // finds it.
        return ContentUris.withAppendedId(uri, photos.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted or updated: both report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
