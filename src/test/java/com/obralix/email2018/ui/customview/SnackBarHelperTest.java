/*
 * Checks under Robolectric that showing a second undo bar through SnackBarHelper's static methods
 * completes the pending one, and that dismissing the current bar then reports it and sets the
 * recently-dismissed flag. Each callback writes into one shared event list, so the test can assert
 * the order of reports, and the main looper is idled after each step so posted work runs first.
 */
package com.obralix.email2018.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.mail.hotmail.outlook.email.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnackBarHelperTest {

    /**
     * Reports in the order received. JUnit makes a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Tags each report with the given name: record("move") adds "move undo" on action and "move
     * done" on dismiss.
     */
    private SnackBarHelper.SnackBarCallback record(String name) {
        return new SnackBarHelper.SnackBarCallback() {
            @Override
            public void onAction() {
                events.add(name + " undo");
            }

            @Override
            public void onDismiss() {
                events.add(name + " done");
            }
        };
    }

    @Test
    public void nextBarCommitsThePendingActionAndDismissingOneReportsIt() {
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        SnackBarHelper.showWithUndo(parent, "Moved", record("move"));
        shadowOf(Looper.getMainLooper()).idle();

        SnackBarHelper.showWithUndo(parent, "Deleted", record("delete"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first bar has been reported, and as a dismiss, not an undo; the second bar's
        // callback has not run yet.
        assertEquals(Arrays.asList("move done"), events);

        SnackBarHelper.dismissCurrent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("move done", "delete done"), events);
        assertTrue(SnackBarHelper.wasRecentlyDismissed());
    }
}
