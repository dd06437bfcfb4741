package com.obralix.email2018.common;

/**
 * Quick filter of a mail list.
 */
public enum FilterType {
    ALL,
    UN_READ,
    FLAGGED,
    WITH_ATTACHMENTS
}
