package com.obralix.email2018.data.entity;

/**
 * One mailbox folder: the title shown, the server's name for it and its type code (1 inbox,
 * 2 sent, 3 spam, 4 draft, 5 trash, 6 outbox, 7 snoozed, 8 other).
 */
public class EmailFolder {

    public String displayName;
    public String parentName;
    public String apiName;
    public String path;
    public String attributes;
    public int folderType;

    public EmailFolder() {
    }

    public EmailFolder(String displayName, String parentName, String apiName, String path,
                       String attributes, int folderType) {
        this.displayName = displayName;
        this.parentName = parentName;
        this.apiName = apiName;
        this.path = path;
        this.attributes = attributes;
        this.folderType = folderType;
    }
}
