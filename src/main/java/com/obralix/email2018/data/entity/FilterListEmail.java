/*
 * Holds blocked contacts and a list of deleted ids, each set by copying the given list.
 */
package com.obralix.email2018.data.entity;

import androidx.room.Entity;

import java.util.ArrayList;
import java.util.List;

@Entity
public class FilterListEmail {

    public List<BlackContact> blackContacts;
    public List<String> deletedId;

    /**
     * Copying into a new list means later changes to the caller's list do not show here; passing
     * null throws from addAll.
     */
    public void setBlackContacts(final List<BlackContact> blackContacts) {
        this.blackContacts = new ArrayList<>();
        this.blackContacts.addAll(blackContacts);
    }

    public void setDeletedId(final List<String> deletedId) {
        this.deletedId = new ArrayList<>();
        this.deletedId.addAll(deletedId);
    }

    public List<BlackContact> getBlackContacts() {
        return blackContacts;
    }

    public List<String> getDeletedId() {
        return deletedId;
    }
}
