package com.obralix.email2018.data.entity;

/**
 * Kind of a queued server action (EmailAction.action).
 */
public enum ActionEmailEnum {
    MOVE
}
