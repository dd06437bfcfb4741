/*
 * Checks a trimmed address against Android's EMAIL_ADDRESS pattern, and checks a domain against
 * the EmailDomains list by exact, case-sensitive match.
 */
package app.util;

import android.util.Patterns;

import java.util.Arrays;
import java.util.List;

public class EmailValidator {
    public static boolean isSupportedDomain(String domain) {
        List<String> supportedDomains = Arrays.asList(EmailDomains.supportedDomains);
        return supportedDomains.contains(domain);
    }
    public static boolean isValidEmail(String email) {
        if (email == null)
            return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
