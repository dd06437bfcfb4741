/*
 * Draws the 27 characters of LETTERS in equal bands from top to bottom and maps each touch height
 * to one of them. The list and the overlay are both optional and set after construction. While a
 * finger is down, the overlay shows the current letter, and the list jumps only when its adapter
 * is a SectionIndexer. Lifting or cancelling the touch hides the overlay again.
 */
package com.obralix.email2018.ui.compose.contact.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * An A-Z index down the side of a list. Touching a letter shows it in the overlay text view and
 * scrolls the list to the first row of that section (the list's adapter is a SectionIndexer).
 */
public class SideBarView extends View {
    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView textView;

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal band with its baseline at the band's bottom: a height of 540
        // gives bands of 20, so '#' is drawn at y 20 and 'Z' at y 540.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, itemHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch height picks a band: with a height of 540, y 110 gives 110 / 540 * 27 = 5.5,
        // cut to 5, which is 'E'. The clamp keeps drags above or below the view on '#' or 'Z'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        char letter = LETTERS[index];
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textView != null) textView.setVisibility(INVISIBLE);
            return true;
        }
        if (textView != null) {
            textView.setText(String.valueOf(letter));
            textView.setVisibility(VISIBLE);
        }
        ListAdapter adapter = listView != null ? listView.getAdapter() : null;
        if (adapter instanceof SectionIndexer) {
            // The adapter gets the letter's char value as the section, and -1 leaves the list
            // where it is.
            int position = ((SectionIndexer) adapter).getPositionForSection(letter);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        // Returning true for every action keeps the rest of the gesture coming here, so dragging
        // along the bar keeps changing the letter.
        return true;
    }
}
