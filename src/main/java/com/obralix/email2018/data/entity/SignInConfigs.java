package com.obralix.email2018.data.entity;

/**
 * Server settings stored in Paper for an address whose provider is not known; ports as text,
 * smtp_start_tls "1" for STARTTLS.
 */
public class SignInConfigs {

    public String imap_host;
    public String imap_port;
    public String smtp_host;
    public String smtp_port;
    public String smtp_start_tls;
}
