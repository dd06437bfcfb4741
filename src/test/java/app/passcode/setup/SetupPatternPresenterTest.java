/*
 * Drives the pattern-setup presenter through a real PatternView under Robolectric. The test is
 * both the presenter's view and the pattern listener, so each drag reaches onPatternComplete and
 * is handed to onPatternEntered. The presenter's answer comes back through the show methods, which
 * record it in last. The one test checks that a two-cell pattern is refused as invalid, that a
 * second pattern differing from the first is reported as a mismatch, and that nothing ends up in
 * the passcode store.
 */
package app.passcode.setup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obralix.lock.themes.custom.pattern.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import locksetup.LockHelper;
import patternlock.OnPasswordListener;

@RunWith(RobolectricTestRunner.class)
public class SetupPatternPresenterTest implements SetupPatternView, OnPasswordListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private PatternView patternView;
    private SetupPatternPresenter presenter;
    /**
     * Holds the name of the latest view callback; it starts empty, so an assertion on it fails if
     * no callback ran.
     */
    private String last = "";

    @Before
    public void setUp() {
        patternView = new PatternView(context, null);
        // A fixed 300 by 300 px layout gives the 100 px grid cells that the coordinates in draw
        // aim at.
        patternView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        patternView.layout(0, 0, 300, 300);
        patternView.setOnPasswordListener(this);
        presenter = new SetupPatternPresenter(context, null);
        presenter.attachView(this);
    }

    /** Drags through the given cells (row, column pairs) of the 100 px grid. */
    private void draw(int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Cell (row, column) is touched at its centre, with x from the column and y from the
            // row, so (2, 1) becomes x 150, y 250.
            patternView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cells[i + 1] * 100 + 50, cells[i] * 100 + 50, 0));
        }
        patternView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void mismatchAndShortPatternAreRefused() {
        draw(0, 0, 1, 0);
        assertEquals("invalid", last);
        draw(0, 0, 1, 0, 2, 0, 2, 1);
        draw(0, 0, 1, 0, 2, 0, 2, 2);
        assertEquals("mismatch", last);
        assertEquals(2, presenter.state);
        assertEquals("", stored());
    }

    private String stored() {
        return new LockHelper(context).getStore().getSavedPasscode(context);
    }

    @Override
    public void onPatternComplete(String pattern) {
        presenter.onPatternEntered(pattern);
    }

    @Override
    public void onPatternProgress(int count) {
    }

    @Override
    public void clearMessage() {
    }

    @Override
    public void onPasswordSet(String pass) {
        last = "set";
        presenter.savePassword(pass);
    }

    @Override
    public void showInvalidPattern() {
        last = "invalid";
    }

    @Override
    public void showDrawAgain() {
        last = "draw again";
    }

    @Override
    public void showPatternMismatch() {
        last = "mismatch";
    }

    @Override
    public Context getContext() {
        return context;
    }
}
