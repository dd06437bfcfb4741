package overlay;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The big letter shown over the middle of the screen while the side index is touched.
 */
public class LetterOverlayFactory {

    /**
     * Creates the letter view and adds it to the window manager; it neither takes touches nor
     * focus.
     */
    public static View createOverlay(LayoutInflater inflater, WindowManager windowManager) {
        TextView overlay = new TextView(inflater.getContext());
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        int size = (int) (80 * density);
        overlay.setTextSize(40);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(Color.GRAY);
        overlay.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlay, params);
        return overlay;
    }
}
