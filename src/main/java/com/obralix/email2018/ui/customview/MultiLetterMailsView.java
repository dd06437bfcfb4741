/*
 * Lays out a list of MyLetterTextView items in rows that wrap to this view's width. setData builds
 * the items and adds them to an invisible layout so Android measures them. A one-shot
 * global-layout listener then records this view's width and each item's width, detaches the items
 * and drops the invisible layout. layoutRows then packs the items into HorizontalLinearLayout
 * rows. Widths are known only after a layout pass, so rows appear one frame after setData and not
 * during the call.
 */
package com.obralix.email2018.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import res.ItemStyleable;

import com.obralix.email2018.data.entity.Account;

import java.util.ArrayList;
import java.util.List;

public class MultiLetterMailsView extends LinearLayout {
    private String tag = MultiLetterMailsView.class.getSimpleName();


    private List<HorizontalLinearLayout> rowViews;
    private List<MyLetterTextView> itemViews;
    /**
     * -1 means no row exists; addRow increments it first, so it always indexes the last row in
     * rowViews.
     */
    private int currentRowIndex = -1;
    private int viewWidth;
    private boolean singleLine;

    public MultiLetterMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        initLists();
    }


    private void addRow() {
        currentRowIndex++;
        HorizontalLinearLayout row = new HorizontalLinearLayout(getContext());
        rowViews.add(row);
        addView(row);
    }

    private void measureItems() {
        // Invisible, not gone, so the items still take part in layout and get real widths.
        final RelativeLayout hiddenLayout = new RelativeLayout(getContext());
        hiddenLayout.setVisibility(INVISIBLE);
        for (final MyLetterTextView itemView : itemViews) {
            hiddenLayout.addView(itemView);
        }
        addView(hiddenLayout);
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the listener runs once per setData; each setData
                        // registers its own listener.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewWidth = getWidth();
                        for (final MyLetterTextView itemView : itemViews) {
                            // Must run after layout; before that getWidth() is 0 and every item
                            // would fit in the first row.
                            itemView.cacheWidth();
                            // A view with a parent cannot be added to another parent, so each item
                            // is detached before layoutRows places it in a row.
                            if (itemView.getParent() != null) {
                                ((ViewGroup) itemView.getParent()).removeView(itemView);
                            }
                        }

                        removeView(hiddenLayout);
                        layoutRows();
                    }
                });
    }

    /**
     * Removes the row containers, resets the row index so the next addRow starts at 0, and
     * detaches every item in itemViews from its parent.
     */
    private void clearRows() {
        for (HorizontalLinearLayout row : rowViews) {
            removeView(row);
        }
        rowViews.clear();
        currentRowIndex = -1;
        for (final MyLetterTextView itemView : itemViews) {
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
        }
    }

    private void layoutRows() {
        addRow();
        int rowWidth = 0;
        for (MyLetterTextView item : itemViews) {
            setListenerHashtagItem(item);
            int itemSize = item.getSize();
            // Greedy packing: a new row starts when the item is wider than the space left. With
            // viewWidth 300 and items 120, 150, 100, the first row holds 120 and 150 (270), and
            // 100 exceeds the remaining 30, so it starts a second row with rowWidth 100.
            if (itemSize > viewWidth - rowWidth) {
                // this View does not fit in this row, add new one
                addRow();
                rowWidth = itemSize;
            } else {
                // This item fits in this row
                rowWidth += itemSize;
            }
            rowViews.get(currentRowIndex).addView(item);
        }
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray typedAttributes = getContext().getTheme()
                .obtainStyledAttributes(attributeSet, ItemStyleable.MULTI_LETTER_MAILS_VIEW, 0, 0);
        try {
            // Index 0 of the ItemStyleable array, defaulting to false; recycle in the finally
            // block frees the TypedArray even if reading throws.
            singleLine = typedAttributes.getBoolean(0, false);
        } finally {
            typedAttributes.recycle();
        }
    }

    private void initLists() {
        itemViews = new ArrayList<>();
        rowViews = new ArrayList<>();
    }

    private <T> void setListenerHashtagItem(final MyLetterTextView item) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item clicks are consumed without further action
            }
        });
    }

    public List<MyLetterTextView> getListItems() {
        return itemViews;
    }

    public <T> void setData(List<T> dataList) {
        itemViews.clear();
        clearRows();
        // An empty list clears every child, including any invisible measuring layout still waiting
        // for its listener; a null list is not accepted.
        if (dataList.isEmpty()) {
            removeAllViews();
            return;
        }
        MyLetterTextView itemView;

        for (T data : dataList) {
            // Entries that are neither Account nor String still get an item, but with no text set.
            itemView = new MyLetterTextView(getContext());
            // Text and the letter image are set for Account entries, and for address strings as
            // the account of that address.
            if(data instanceof Account)
                itemView.setText((Account) data);
            else if(data instanceof String)
                itemView.setText(new Account((String) data));
            itemView.setMarginsVisible(true);
            itemViews.add(itemView);
        }

        // Asynchronous: rows are built in the next global layout callback.
        measureItems();
    }

    public void setTransformer(Transformer transformerCallback) {
    }

    public void setOnClickHashTagItemListener(OnHashTagItemClickListener onHashTagItemClickListener) {
    }

    public interface OnHashTagItemClickListener<T> {
    }

    public interface Transformer<T> {
    }

}
