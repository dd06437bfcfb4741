/*
 * Holds one mailbox as a Room entity keyed by its address, with profile fields, a signature and
 * the names of its standard folders. Folder lookups go through getFolderNeed, which prefers the
 * typed list of all folders and falls back to the per-role name fields. getDisplayInfo picks the
 * text shown for the account in lists and headers.
 */
package com.obralix.email2018.data.entity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.mail.hotmail.outlook.email.R;

import java.util.ArrayList;

import app.util.StringUtils;

/**
 * A signed-in mailbox. Stored in the Account table (one row per address) and, for the current
 * account, in Paper.
 */
@Entity(tableName = "Account")
public class Account {

    /**
     * Defaults to empty so a row built with the no-arg constructor still has a non-null key; two
     * accounts with the same address share one row.
     */
    @PrimaryKey
    @NonNull
    public String accountEmail = "";
    /**
     * 1 Google, 2 Outlook/Hotmail/Office 365, 3 Yandex, 4 other IMAP/SMTP provider.
     */
    public int accountType;
    /**
     * For type 2 accounts signed in through Microsoft this holds the Microsoft account id.
     */
    public String password;
    public String firstName;
    public String lastName;
    public String fullName;
    public String thumbnailUrl;
    public String signature;

    public String folderNameInbox;
    public String folderNameSent;
    public String folderNameSpam;
    public String folderNameDraft;
    public String folderNameTrash;
    public String folderNameOutbox;

    /**
     * Every folder of the mailbox, with its type code (1 inbox … 8 other).
     */
    public ArrayList<EmailFolder> listAnotherFolder;

    public Account() {
    }

    @Ignore
    public Account(@NonNull String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public static String getSignatureDefault(Context context) {
        // StringUtils.format is String.format, so the resource template takes the fixed app text
        // and the second resource string, in that order.
        return StringUtils.format(context.getString(R.string.msg_sent_from_email_client_app_0),
                "Example.Inbox", context.getString(R.string.msg_sent_from_email_client_app_2));
    }

    /**
     * The full name, or the address when there is no name.
     */
    public String getDisplayInfo() {
        return TextUtils.isEmpty(fullName) ? accountEmail : fullName;
    }

    /**
     * The folder of the given type code from listAnotherFolder; when the list has none, a folder
     * built from this account's own name for that type.
     */
    public EmailFolder getFolderNeed(int folderType) {
        // The first folder in list order with the code wins; a null list goes straight to the
        // fallback.
        if (listAnotherFolder != null) {
            for (EmailFolder folder : listAnotherFolder) {
                if (folder.folderType == folderType) return folder;
            }
        }
        String name;
        switch (folderType) {
            case 1: name = folderNameInbox; break;
            case 2: name = folderNameSent; break;
            case 3: name = folderNameSpam; break;
            case 4: name = folderNameDraft; break;
            case 5: name = folderNameTrash; break;
            case 6: name = folderNameOutbox; break;
            // Codes outside 1 to 6 have no name field, so the fallback folder gets a null name.
            default: name = null;
        }
        // Built fresh on each call and not added to listAnotherFolder; e.g. type 2 with an empty
        // list gives a folder named after folderNameSent.
        return new EmailFolder(name, null, name, null, null, folderType);
    }

    @NonNull
    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(@NonNull String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFolderNameInbox() {
        return folderNameInbox;
    }

    public String getFolderNameSent() {
        return folderNameSent;
    }

    public void setFolderNameSent(String folderNameSent) {
        this.folderNameSent = folderNameSent;
    }

    public String getFolderNameSpam() {
        return folderNameSpam;
    }

    public void setFolderNameSpam(String folderNameSpam) {
        this.folderNameSpam = folderNameSpam;
    }

    public String getFolderNameDraft() {
        return folderNameDraft;
    }

    public void setFolderNameDraft(String folderNameDraft) {
        this.folderNameDraft = folderNameDraft;
    }

    public String getFolderNameTrash() {
        return folderNameTrash;
    }

    public void setFolderNameTrash(String folderNameTrash) {
        this.folderNameTrash = folderNameTrash;
    }

    public String getFolderNameOutbox() {
        return folderNameOutbox;
    }
}
