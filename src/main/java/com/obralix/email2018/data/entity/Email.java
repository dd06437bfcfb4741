/*
 * Holds one locally cached mail as a Room row whose key is emailId, folderName and accountEmail
 * together, so one server id can be stored once per folder and account. The same object travels
 * between screens as a Parcelable. writeToParcel and the Parcel constructor must list every field
 * in the same order and with the same types, or the fields after the first mismatch are read
 * wrongly. The copy constructor copies the fields but shares the recipient and attachment lists
 * with its source. getFolderType turns folderName into a type code through AccountManager.
 */
package com.obralix.email2018.data.entity;

import app.account.AccountManager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.List;

/**
 * A mail as cached locally. A row is addressed by account, folder and the server's id.
 */
@Entity(tableName = "Email", primaryKeys = {"emailId", "folderName", "accountEmail"})
public class Email implements Parcelable {

    // The key columns must be non-null in Room, so all three must be set before a row is stored;
    // the no-argument constructor leaves them null.
    @NonNull
    public String emailId;
    @NonNull
    public String folderName;
    @NonNull
    public String accountEmail;

    public String subject;
    public String snippet;
    public String body;
    public String date;
    public long dateLong;

    public String fromAddress;
    public String fromName;
    public List<Contact> toAddress;
    public List<Contact> ccAddress;
    public List<Contact> bccAddress;

    public boolean isUnRead;
    public boolean isFlagged;
    public boolean isContainAttachment;
    public List<EmailAttachmentFile> attachFiles;
    public List<EmailAttachmentFile> inlineFiles;

    public int type;
    public String syncWithServerState;
    /**
     * When a snoozed mail comes back; 0 when not snoozed.
     */
    public long snoozedTime;

    /**
     * Selection in the mail list; not stored.
     */
    @Ignore
    public boolean isSelected;

    // Room builds rows through this constructor, since the others are marked @Ignore.
    public Email() {
    }

    @Ignore
    public Email(String emailId) {
        this.emailId = emailId;
    }

    // The lists are copied by reference, so adding to the copy's toAddress or attachFiles also
    // changes the original's list.
    @Ignore
    public Email(Email other) {
        emailId = other.emailId;
        folderName = other.folderName;
        accountEmail = other.accountEmail;
        subject = other.subject;
        snippet = other.snippet;
        body = other.body;
        date = other.date;
        dateLong = other.dateLong;
        fromAddress = other.fromAddress;
        fromName = other.fromName;
        toAddress = other.toAddress;
        ccAddress = other.ccAddress;
        bccAddress = other.bccAddress;
        isUnRead = other.isUnRead;
        isFlagged = other.isFlagged;
        isContainAttachment = other.isContainAttachment;
        attachFiles = other.attachFiles;
        inlineFiles = other.inlineFiles;
        type = other.type;
        syncWithServerState = other.syncWithServerState;
        snoozedTime = other.snoozedTime;
        isSelected = other.isSelected;
    }

    // Must read each field in the exact order writeToParcel writes it.
    @Ignore
    protected Email(Parcel in) {
        emailId = in.readString();
        folderName = in.readString();
        accountEmail = in.readString();
        subject = in.readString();
        snippet = in.readString();
        body = in.readString();
        date = in.readString();
        dateLong = in.readLong();
        fromAddress = in.readString();
        fromName = in.readString();
        // writeTypedList writes -1 for a null list and createTypedArrayList gives null for it, so
        // a null list comes back null, not empty.
        toAddress = in.createTypedArrayList(Contact.CREATOR);
        ccAddress = in.createTypedArrayList(Contact.CREATOR);
        bccAddress = in.createTypedArrayList(Contact.CREATOR);
        // Each boolean goes through the parcel as one byte, 1 for true, so any non-zero byte reads
        // back as true.
        isUnRead = in.readByte() != 0;
        isFlagged = in.readByte() != 0;
        isContainAttachment = in.readByte() != 0;
        attachFiles = in.createTypedArrayList(EmailAttachmentFile.CREATOR);
        inlineFiles = in.createTypedArrayList(EmailAttachmentFile.CREATOR);
        type = in.readInt();
        syncWithServerState = in.readString();
        snoozedTime = in.readLong();
        // isSelected is parcelled though Room does not store it, so a list selection survives
        // being passed to another screen.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailId);
        dest.writeString(folderName);
        dest.writeString(accountEmail);
        dest.writeString(subject);
        dest.writeString(snippet);
        dest.writeString(body);
        dest.writeString(date);
        dest.writeLong(dateLong);
        dest.writeString(fromAddress);
        dest.writeString(fromName);
        dest.writeTypedList(toAddress);
        dest.writeTypedList(ccAddress);
        dest.writeTypedList(bccAddress);
        dest.writeByte((byte) (isUnRead ? 1 : 0));
        dest.writeByte((byte) (isFlagged ? 1 : 0));
        dest.writeByte((byte) (isContainAttachment ? 1 : 0));
        dest.writeTypedList(attachFiles);
        dest.writeTypedList(inlineFiles);
        dest.writeInt(type);
        dest.writeString(syncWithServerState);
        dest.writeLong(snoozedTime);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    // Derived from folderName on each call rather than stored, so it follows any change to
    // folderName.
    public int getFolderType() {
        return AccountManager.getFolderTypeId(folderName);
    }
}
