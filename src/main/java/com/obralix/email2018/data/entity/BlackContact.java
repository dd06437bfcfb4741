package com.obralix.email2018.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A blocked sender of one account. Mail from blackEmail dated at or after dateLong goes to spam.
 */
@Entity(tableName = "BlackContact")
public class BlackContact {

    /**
     * accountEmail + blackEmail, so blocking a sender twice keeps one row.
     */
    @PrimaryKey
    @NonNull
    public String primaryKey;
    public String blackEmail;
    public String accountEmail;
    public long dateLong;

    public BlackContact(String blackEmail, String accountEmail, long dateLong) {
        this.blackEmail = blackEmail;
        this.accountEmail = accountEmail;
        this.dateLong = dateLong;
        this.primaryKey = accountEmail + blackEmail;
    }
}
