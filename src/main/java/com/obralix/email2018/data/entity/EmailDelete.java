package com.obralix.email2018.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A mail deleted locally whose delete on the server is still pending.
 */
@Entity(tableName = "EmailDelete", primaryKeys = {"emailId", "folderName", "accountEmail"})
public class EmailDelete {

    @NonNull
    public String emailId = "";
    @NonNull
    public String folderName = "";
    @NonNull
    public String accountEmail = "";
    public long createTime;
}
