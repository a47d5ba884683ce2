/*
 * Immutable picture record passed through Parcels. writeToParcel writes id, name, path and Uri in
 * that order, and the Parcel constructor reads them back in the same order, so the two must change
 * together. Equality and hashing use only the id.
 */
package com.taltavel.common.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the gallery or the camera: its MediaStore id (or a time for a new shot), file name,
 * path and content address. Passed between the picker screens in intents.
 */
public class Photo implements Parcelable {
    private final long id;
    private final String name;
    private final String path;
    private final Uri uri;

    public Photo(long id, String name, String path, Uri uri) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.uri = uri;
    }

    protected Photo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        // Read with the Uri class loader to match writeParcelable on the write side.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    /** The same picture: the same id, also across copies made from a parcel. */
    @Override
    public boolean equals(Object o) {
        // Name, path and uri are ignored, so two records with one id but different paths are
        // equal.
        return o instanceof Photo && ((Photo) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild instances.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
