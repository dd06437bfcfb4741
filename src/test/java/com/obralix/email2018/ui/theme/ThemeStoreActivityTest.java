/*
 * Checks that a theme picked in the theme store and returned as an activity result changes the
 * main screen's drawer header image.
 */
package com.obralix.email2018.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {

    @Test
    public void thePickedThemeReachesTheMainScreensDrawer() {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.btn_theme_store).performClick();
        // Robolectric records the start for result instead of running it. The store is built from
        // the recorded intent, and its result is later handed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class, request.intent).setup().get();
        RecyclerView grid = store.findViewById(R.id.rv_theme);
        // Exact 1080 by 1920 specs and a layout make the grid bind its items, so the holder at
        // position 2 exists; without them, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The done action in the options menu ends the pick, and the store must then hold
        // RESULT_OK.
        shadowOf(store).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        shadowOf(main).receiveResult(request.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ImageView header = main.findViewById(R.id.img_header_bg);
        // The header's drawable must have been created from theme_bg_green after position 2 was
        // picked.
        assertEquals(R.drawable.theme_bg_green, shadowOf(header.getDrawable()).getCreatedFromResId());
        // Left open, the main screen would go on syncing into later tests.
        mainScreen.pause().stop().destroy();
    }
}
