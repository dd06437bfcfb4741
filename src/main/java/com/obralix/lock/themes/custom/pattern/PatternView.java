/*
 * Draws a square 3 x 3 dot grid centred in the padded area. A touch drag turns dots on as the
 * finger passes near their centres. cells keeps the order in which dots were joined, and selected
 * marks which dots are taken so none is added twice. Both are reset together by clearPattern. Grid
 * geometry is set in onSizeChanged and used by every hit test and draw. The listener hears each
 * added dot, a cleared message on touch down, and the finished pattern on lift.
 */
package com.obralix.lock.themes.custom.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.mail.hotmail.outlook.email.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pattern.PatternCell;
import patternlock.OnPasswordListener;

/**
 * A 3 x 3 grid of dots. A drag joins dots; each dot counts once. When the finger lifts, the
 * joined cells are reported as JSON of a list of PatternCell, in the order drawn.
 */
public class PatternView extends View {
    private static final int SIZE = 3;
    private final List<PatternCell> cells = new ArrayList<>();
    /**
     * Indexed [row][column] and kept in step with cells; a dot is true exactly when it is in
     * cells.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordListener listener;
    /**
     * Side of one grid cell and the grid's top-left corner in view pixels, set on each size
     * change.
     */
    private float cellSize, left, top;
    /**
     * Latest touch point, where the line from the last joined dot ends while drawing.
     */
    private float touchX, touchY;
    /**
     * True only between touch down and lift, so the trailing line is not drawn after the finger
     * leaves.
     */
    private boolean drawing;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        selectedPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the joined order, the taken marks and the drawing flag together, so the next drag
     * starts from nothing.
     */
    public void clearPattern() {
        cells.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        drawing = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // The grid is square, sized by the shorter side. For a 300 x 360 content area cellSize is
        // 100 and top moves down by 30.
        cellSize = Math.min(width, height) / (float) SIZE;
        left = getPaddingLeft() + (width - cellSize * SIZE) / 2;
        top = getPaddingTop() + (height - cellSize * SIZE) / 2;
    }

    private float centerX(int column) {
        return left + cellSize * column + cellSize / 2;
    }

    private float centerY(int row) {
        return top + cellSize * row + cellSize / 2;
    }

    /**
     * Adds the dot under the point when the point is near its centre and the dot is still free.
     */
    private void addCellAt(float x, float y) {
        // The cast truncates toward zero, so a point just left of or above the grid still gives
        // index 0. The x < left and y < top checks reject those points.
        int column = (int) ((x - left) / cellSize);
        int row = (int) ((y - top) / cellSize);
        if (x < left || y < top || row >= SIZE || column >= SIZE || selected[row][column]) return;
        float dx = x - centerX(column), dy = y - centerY(row);
        // 0.16 is 0.4 squared, so a point counts only within 0.4 of a cell of the centre, for
        // example 40 px when cellSize is 100. Passing near a corner between dots joins none.
        if (dx * dx + dy * dy > cellSize * cellSize * 0.16f) return;
        selected[row][column] = true;
        cells.add(new PatternCell(row, column));
        // Reports the count of joined dots so far.
        if (listener != null) listener.onPatternProgress(cells.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch down starts a new pattern, throwing away any earlier one.
                clearPattern();
                drawing = true;
                // Keeps a scrolling parent from taking the drag away mid-pattern.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.clearMessage();
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched points between events are checked too, so a fast swipe does not skip a
                // dot it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(touchX, touchY);
                drawing = false;
                // A lift with no dot joined reports nothing.
                if (!cells.isEmpty() && listener != null) {
                    // The list is copied and then serialized, in the order the dots were drawn.
                    listener.onPatternComplete(new Gson().toJson(new ArrayList<>(cells)));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without reporting a pattern.
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Free dots use a tenth of a cell as radius, and taken dots are drawn twice that size in
        // the accent colour.
        float radius = cellSize / 10;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? radius * 2 : radius,
                        selected[row][column] ? selectedPaint : dotPaint);
            }
        }
        // Joins each dot to the one before it, so a pattern of n dots draws n - 1 segments.
        for (int i = 1; i < cells.size(); i++) {
            PatternCell from = cells.get(i - 1), to = cells.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), selectedPaint);
        }
        // A rubber-band line follows the finger from the last joined dot while the drag lasts.
        if (drawing && !cells.isEmpty()) {
            PatternCell last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, selectedPaint);
        }
    }
}
