/*
 * One signature per account, keyed by account email, which Room requires to be non-null as the
 * primary key.
 */
package com.obralix.email2018.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Signature")
public class Signature {
    @PrimaryKey
    @NonNull
    public String accountEmail;
    public String signature;
}
