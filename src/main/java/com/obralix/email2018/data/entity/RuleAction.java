/*
 * Pairs an email id with its JSON form and an integer state.
 */
package com.obralix.email2018.data.entity;

import androidx.room.PrimaryKey;

public class RuleAction {

    @PrimaryKey
    public String emailId;

    public String emailJson;
    public int state;
}
