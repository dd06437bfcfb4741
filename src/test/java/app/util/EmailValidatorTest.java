/*
 * Checks EmailValidator.isValidEmail: an address with spaces around it passes, while an address
 * with nothing after the @ and a null value both fail.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void acceptsTrimmedAddressAndRejectsOthers() {
        assertTrue(EmailValidator.isValidEmail("  user@example.com "));
        assertFalse(EmailValidator.isValidEmail("user@"));
        assertFalse(EmailValidator.isValidEmail(null));
    }
}
