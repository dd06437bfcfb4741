/*
 * Stores a mail address with an optional display name as a Room row keyed by the address, and
 * passes it between components as a Parcelable. Room builds rows with the one-argument
 * constructor, the only one not marked @Ignore. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.obralix.email2018.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * An address seen in mail, with the name shown for it. One row per address.
 */
@Entity(tableName = "Contact")
public class Contact implements Parcelable {

    @PrimaryKey
    @NonNull
    public String email;
    public String name;

    /**
     * Room fills name from its column after calling this constructor.
     */
    public Contact(@NonNull String email) {
        this.email = email;
    }

    @Ignore
    public Contact(@NonNull String email, String name) {
        this.email = email;
        this.name = name;
    }

    /**
     * The name, or the address when there is no name.
     */
    public String getDisplayInfo() {
        return TextUtils.isEmpty(name) ? email : name;
    }

    @Ignore
    protected Contact(Parcel in) {
        // Reads in the order writeToParcel writes; swapping one side alone would swap email and
        // name.
        email = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
