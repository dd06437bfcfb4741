/*
 * Builds a themed AppCompatActivity and starts a support action mode on it with a
 * MainActionModeCallback for a given folder type. The callback's menu is read for item visibility,
 * and its ModeListener appends one string per event to a shared list, so both the action codes and
 * their order can be compared. Each start makes a new callback.
 */
package app.mail.action;

import static org.junit.Assert.assertEquals;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.mail.hotmail.outlook.email.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selection's action mode as the main screen starts it (startSupportActionMode): the actions
 * each folder type allows, the action code of a tapped item, and the report when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActionModeCallbackTest {

    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private ActionMode start(int folderType) {
        // The listener writes "action <code>" for a tapped item and "finished" when the mode ends.
        return activity.startSupportActionMode(new MainActionModeCallback(folderType, true, false,
                new MainActionModeCallback.ModeListener() {
                    @Override
                    public void onActionModeFinished() {
                        events.add("finished");
                    }

                    @Override
                    public void onActionSelected(int action) {
                        events.add("action " + action);
                    }
                }));
    }

    /** Visibility of read, move, flag, spam, delete, snooze, unsnooze (the menu's order). */
    private List<Boolean> shown(int folderType) {
        ActionMode mode = start(folderType);
        Menu menu = mode.getMenu();
        List<Boolean> visible = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) visible.add(menu.getItem(i).isVisible());
        // The mode is finished after reading, so every call starts a fresh one; this also appends
        // "finished" to events, which this test never checks.
        mode.finish();
        return visible;
    }

    @Test
    public void eachFolderShowsTheActionsItAllows() {
        // Read against the menu's order, type 1 shows every action except unsnooze, and type 7
        // shows only unsnooze.
        assertEquals(Arrays.asList(true, true, true, true, true, true, false), shown(1));
        assertEquals(Arrays.asList(true, true, true, false, true, false, false), shown(2));
        assertEquals(Arrays.asList(true, true, true, true, true, false, false), shown(3));
        assertEquals(Arrays.asList(false, false, false, false, true, false, false), shown(4));
        assertEquals(Arrays.asList(false, false, false, false, false, false, true), shown(7));
    }

    @Test
    public void aTappedItemGivesItsActionAndLeavingIsReported() {
        ActionMode mode = start(1);
        // Items are dispatched by their ids: move gives code 2 and the snooze item gives 6, the
        // codes ActionWithMailHelper receives.
        mode.getMenu().performIdentifierAction(R.id.action_move, 0);
        mode.getMenu().performIdentifierAction(R.id.action_snoozed, 0);
        mode.finish();
        // Neither tap ended the mode; the only "finished" comes from finish().
        assertEquals(Arrays.asList("action 2", "action 6", "finished"), events);
    }
}
