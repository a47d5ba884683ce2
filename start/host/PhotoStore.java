package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's photo store (the images of MediaStore) as a start fills it with -Dphotos: a row for
 * each picture, the newest first, and the picture's bytes by its address.
 */
public class PhotoStore extends ContentProvider {
    private final List<File> photos;

    public PhotoStore(List<File> photos) {
        this.photos = new ArrayList<>(photos);
        this.photos.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        MatrixCursor rows = new MatrixCursor(columns);
        for (int i = 0; i < photos.size(); i++) {
            File photo = photos.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[c] = photo.getName(); break;
                    case MediaStore.Images.Media.DATA: row[c] = photo.getPath(); break;
                    case MediaStore.Images.Media.SIZE: row[c] = photo.length(); break;
                    case MediaStore.Images.Media.DATE_TAKEN: row[c] = photo.lastModified(); break;
                    case MediaStore.Images.Media.DATE_MODIFIED: row[c] = photo.lastModified() / 1000; break;
                    default: row[c] = null;
                }
            }
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int i = (int) ContentUris.parseId(uri) - 1;
        if (i < 0 || i >= photos.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(photos.get(i), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
