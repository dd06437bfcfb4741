/*
 * Identifies where compose was opened from, with numeric codes 0 and 1.
 */
package com.obralix.email2018.ui.base;

public enum COMPOSE_FROM {
    MAIL_DETAIL(0),
    LIST_MAIL(1);

    private int type;

    COMPOSE_FROM(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
