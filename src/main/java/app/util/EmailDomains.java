/*
 * Fixed domain names that EmailValidator.isSupportedDomain matches against.
 */
package app.util;

public interface EmailDomains {
    String[] supportedDomains = new String[]{"gmail.com", "yandex.com"
            , "appvendor.example", "mail.ru", "o365.one", "hushmail.com"};
}
