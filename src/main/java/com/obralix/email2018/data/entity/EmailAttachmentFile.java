/*
 * Describes one part of a mail: its id, file name, size, where it lives and, once downloaded, the
 * local path. It is parcelled field by field, so the Parcel constructor and writeToParcel must
 * keep the same order and types. FileUtils uses name for display and id as the key under which the
 * downloaded path is kept.
 */
package com.obralix.email2018.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment or inline part of a mail. id is the part's id (the content id for inline parts).
 */
public class EmailAttachmentFile implements Parcelable {

    public String id;
    public String name;
    public long size;
    public String path;
    /**
     * Set through setPathDownloaded; a download listener receives the file with this set on
     * success.
     */
    public String pathDownloaded;

    public EmailAttachmentFile() {
    }

    /**
     * Reads in writeToParcel's order: three strings around a long in the third slot.
     */
    protected EmailAttachmentFile(Parcel in) {
        id = in.readString();
        name = in.readString();
        size = in.readLong();
        path = in.readString();
        pathDownloaded = in.readString();
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPathDownloaded() {
        return pathDownloaded;
    }

    public void setPathDownloaded(String pathDownloaded) {
        this.pathDownloaded = pathDownloaded;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // size is written as a long and must be read with readLong in the same position.
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeString(pathDownloaded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmailAttachmentFile> CREATOR = new Creator<EmailAttachmentFile>() {
        @Override
        public EmailAttachmentFile createFromParcel(Parcel in) {
            return new EmailAttachmentFile(in);
        }

        @Override
        public EmailAttachmentFile[] newArray(int size) {
            return new EmailAttachmentFile[size];
        }
    };
}
