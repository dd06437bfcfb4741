package com.obralix.email2018.data.api.response;

/**
 * The profile Microsoft Graph returns for /v1.0/me, read with Gson.
 */
public class GraphUserResponse {

    private String mail;
    private String userPrincipalName;
    private String givenName;
    private String surname;
    private String displayName;

    /**
     * Personal Microsoft accounts often have no "mail"; their sign-in name is the address then.
     */
    public String getEmail() {
        return mail != null ? mail : userPrincipalName;
    }

    public String getFirstName() {
        return givenName;
    }

    public String getFullName() {
        return displayName;
    }

    public String getLastName() {
        return surname;
    }
}
