/*
 * Small view helpers plus two heavier parts: letter avatars and background image loading. Each
 * loadImage call records the requested path for its view in imageRequests, hands decoding to a
 * two-thread pool, and posts the bitmap back to the main thread. There the bitmap is set only if
 * that view's latest recorded path still matches, so a reused view does not end up showing an
 * older picture. decodeImage reads each image twice through readImage, first for its size and then
 * down-sampled. isDoubleClick keeps one timestamp that all callers share.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewUtils {

    /**
     * Avatar circle colours; LetterDrawable picks one from the text's hash, so the same text
     * always gets the same colour.
     */
    private static final int[] LETTER_COLORS = {
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE
    };
    /**
     * Two worker threads decode images, so at most two decodes run at once and further requests
     * wait in the pool's queue.
     */
    private static final ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
    /**
     * Latest path requested for each view; the weak keys let an entry go once its view is
     * otherwise unreachable, and the main-thread callbacks compare against it to drop stale
     * results.
     */
    private static final Map<ImageView, String> imageRequests = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * One timestamp for the whole app, so a tap on one view followed within 500 ms by a tap on
     * another also counts as a double click.
     */
    private static long lastClickTime;

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisible(boolean visible, MenuItem... items) {
        for (MenuItem item : items) {
            item.setVisible(visible);
        }
    }

    public static void setBackground(int drawableRes, View... views) {
        for (View view : views) {
            view.setBackgroundResource(drawableRes);
        }
    }

    public static void setFontStyles(TextView... textViews) {
        for (TextView textView : textViews) {
            // Keeps the view's current bold or italic style while switching the family to
            // sans-serif; a view with no typeface gets the normal style.
            int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
            textView.setTypeface(Typeface.create("sans-serif", style));
        }
    }

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        // E.g. calls at 1000 ms and 1400 ms: 400 < 500, so the second returns true; the time is
        // updated on every call, so a run of quick taps keeps returning true.
        boolean isDouble = now - lastClickTime < 500;
        lastClickTime = now;
        return isDouble;
    }

    /**
     * A title above the lock keypad only fits on screens at least 480 dp high.
     */
    public static boolean shouldShowTitle(Context context) {
        return context.getResources().getConfiguration().screenHeightDp >= 480;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies the window, so the
        // keyboard can be hidden anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * A round avatar with the first letter or digit of the text, coloured by the text.
     */
    public static Drawable createLetterDrawable(String text) {
        // Null becomes empty text, which gives a coloured circle with no letter.
        return new LetterDrawable(text == null ? "" : text);
    }

    public static void setAvatarLetter(ImageView imageView, String text) {
        imageView.setImageDrawable(createLetterDrawable(text));
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView, (Drawable) null);
    }

    /**
     * Shows the placeholder, then the picture read off the main thread from a file path, a
     * file:// or content:// uri, or an http(s) address. A later call for the same view wins.
     */
    public static void loadImage(Context context, String path, ImageView imageView, Drawable placeholder) {
        // The placeholder goes up at once (null clears the view) so an earlier picture does not
        // stay visible while the new one loads.
        imageView.setImageDrawable(placeholder);
        // Recorded before decoding starts; the result is applied only while this is still the
        // view's latest path.
        imageRequests.put(imageView, path);
        final Context appContext = context.getApplicationContext();
        // Target size is the view's longer measured side, or 512 when it has not been laid out yet
        // and both sides are 0.
        final int maxSize = Math.max(imageView.getWidth(), imageView.getHeight()) > 0
                ? Math.max(imageView.getWidth(), imageView.getHeight()) : 512;
        imageExecutor.execute(() -> {
            Bitmap bitmap = decodeImage(appContext, path, maxSize);
            new Handler(Looper.getMainLooper()).post(() -> {
                // A failed decode returns null and leaves the placeholder in place; a result for a
                // path since replaced on this view is dropped.
                if (bitmap != null && path.equals(imageRequests.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Like loadImage at up to 2048 pixels a side, then tells the listener once the picture is on
     * the view.
     */
    public static void loadImage(Context context, String path, ImageView imageView,
                                 DownloadAttachmentFragment.ImageLoadListener listener) {
        // No placeholder in this variant, so the previous picture stays until the new one arrives.
        imageRequests.put(imageView, path);
        final Context appContext = context.getApplicationContext();
        imageExecutor.execute(() -> {
            Bitmap bitmap = decodeImage(appContext, path, 2048);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bitmap != null && path.equals(imageRequests.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                    // Called only once the bitmap is on the view; a failed or superseded load
                    // never reaches the listener.
                    listener.onImageLoaded();
                }
            });
        });
    }

    /**
     * Any exception, from a missing file to a network error, ends as null; an http address is
     * fetched twice, once per pass.
     */
    private static Bitmap decodeImage(Context context, String path, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight and returns no bitmap.
            bounds.inJustDecodeBounds = true;
            readImage(context, path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // E.g. a 4000 px side with maxSize 1000: 4000/2 = 2000 ≥ 1000 gives 2, 4000/4 = 1000 ≥
            // 1000 gives 4, 4000/8 = 500 stops, so the image decodes at about 1000 px. Unreadable
            // bounds are -1, which keeps the sample size at 1.
            options.inSampleSize = 1;
            // Power-of-two down-sampling until the longer side fits maxSize.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            return readImage(context, path, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap readImage(Context context, String path, BitmapFactory.Options options) throws Exception {
        // The scheme picks the source; a plain file path parses with no scheme and falls through
        // to decodeFile at the end.
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // try-with-resources closes the connection's stream after each decode.
            try (InputStream in = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } else if ("content".equalsIgnoreCase(scheme)) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } else if ("file".equalsIgnoreCase(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Paints a filled circle in its bounds with one white letter centred in it.
     */
    private static class LetterDrawable extends Drawable {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letter;

        LetterDrawable(String text) {
            // Uses the first letter or digit, upper-cased; text with none leaves the letter empty
            // and only the circle is drawn.
            String letter = "";
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    letter = String.valueOf(text.charAt(i)).toUpperCase();
                    break;
                }
            }
            this.letter = letter;
            // hashCode may be negative and then so is the remainder; abs maps it into 0..7, e.g.
            // -13 % 8 = -5 gives colour 5.
            circlePaint.setColor(LETTER_COLORS[Math.abs(text.hashCode() % LETTER_COLORS.length)]);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Radius is half the shorter side, and the text size equals the radius, so the letter
            // scales with the drawable.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            textPaint.setTextSize(radius);
            // ascent is negative and descent positive, so subtracting their mean from the centre
            // places the glyph box mid-circle.
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(letter, bounds.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the circle takes the filter; the letter stays white.
            circlePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
