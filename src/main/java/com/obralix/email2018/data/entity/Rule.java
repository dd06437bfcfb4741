/*
 * Room row describing a mail rule for one account: what to match (type), how to compare, the
 * value, and the action with its target folder.
 */
package com.obralix.email2018.data.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import app.account.AccountManager;

@Entity(tableName = "Rule")
public class Rule implements Serializable {

    public String email;
    /**
     * With autoGenerate, a ruleId of 0 lets Room assign the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int ruleId;

    /**
     * Holds RULE_TYPE_EMAIL or RULE_TYPE_SUBJECT; compareRule and actionRule likewise take the
     * constants below.
     */
    public String typeRule;
    public String compareRule;
    public String dataRule;

    public String actionRule;
    public String mailActionFolderName;

    public long timeCreated;
    /**
     * Stored as an int flag that starts at 1 for a new rule.
     */
    public int enabled = 1;

    public static final String RULE_TYPE_EMAIL = "Email";
    public static final String RULE_TYPE_SUBJECT = "Subject";

    public static final String RULE_COMPARE_CONTAIN = "Contain";
    public static final String RULE_COMPARE_IS = "Is";

    public static final String RULE_ACTION_MOVE = "Move";


    /**
     * The owning account is fixed to whichever account is current when the rule object is created,
     * including when Room builds it through this constructor.
     */
    public Rule() {
        email = AccountManager.getCurrentAccountEmail();
    }

    @Override
    public String toString() {
        return "Rule{" +
                "email=" + email +
                ", ruleId=" + ruleId +
                ", typeRule='" + typeRule + '\'' +
                ", compareRule='" + compareRule + '\'' +
                ", dataRule='" + dataRule + '\'' +
                ", actionRule='" + actionRule + '\'' +
                ", mailActionFolderName='" + mailActionFolderName + '\'' +
                ", timeCreated=" + timeCreated +
                ", enabled=" + enabled +
                '}';
    }
}
