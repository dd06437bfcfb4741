package com.obralix.email2018.data.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A server action queued while offline, e.g. moving emailId from fromFolder to toFolder.
 */
@Entity(tableName = "EmailAction")
public class EmailAction {

    @PrimaryKey(autoGenerate = true)
    public int emailActionID;
    public ActionEmailEnum action;
    public String accountEmail;
    public String emailId;
    public String fromFolder;
    public String toFolder;
    public long createTime;
}
