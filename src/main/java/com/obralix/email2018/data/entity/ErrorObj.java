/*
 * Carries an error code and message; the message comes either from text or from a string resource
 * resolved through the application.
 */
package com.obralix.email2018.data.entity;

import app.util.StringUtils;

import com.obralix.email2018.BaseApplication;

public class ErrorObj {
    private int errorCode;
    private String errorMsg;

    public ErrorObj() {
    }

    public ErrorObj(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The resource is resolved at construction, so BaseApplication must already be initialised.
     */
    public ErrorObj(final int msgRes) {
        this.errorMsg = BaseApplication.getInstance().getString(msgRes);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        // Never returns null; a missing or empty message comes back as "".
        return !StringUtils.isEmpty(errorMsg) ? errorMsg : "";
    }

    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
