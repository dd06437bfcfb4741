/*
 * Tracks which swipeable list rows are open and enforces single-open or multiple-open behaviour.
 * SwipeModeListener updates openPosition or openPositions as layouts open and close.
 * SwipeRestoreListener re-applies that state whenever a layout is laid out. SwipeViewTag bundles
 * both listeners with the row position, so a recycled view can be retargeted. Every tagged layout
 * is kept in swipeLayouts, so closeOthers can close all layouts but one.
 */
package swipe.adapter;

import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

import swipe.interfaces.SwipeItemManager;

public abstract class BaseSwipeAdapter implements SwipeItemManager
{
    /**
     * Sentinel meaning no open row; getSwipeLayoutResourceId also returns it when no adapter is
     * set.
     */
    public final int noPosition = -1;
    /**
     * Single mode: the one open position, or noPosition when none is open.
     */
    protected int openPosition = noPosition;
    protected BaseAdapter listAdapter;
    protected RecyclerView.Adapter recyclerAdapter;
    /**
     * Multiple mode: every open position.
     */
    protected Set<Integer> openPositions = new HashSet<>();
    /**
     * Every layout that a binder has tagged; closeOthers iterates this set.
     */
    protected Set<SwipeLayout> swipeLayouts = new HashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    /**
     * Keeps track of which positions are open as the layout opens and closes.
     */
    class SwipeModeListener extends SimpleSwipeListener
    {

        private int position;

        SwipeModeListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout)
        {
            if (mode == Attributes.Mode.Single)
            {
                closeOthers(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout)
        {
            if (mode == Attributes.Mode.Multiple)
            {
                openPositions.add(position);
            } else
            {
                closeOthers(layout);
                openPosition = position;
            }
        }

        @Override
        public void onClose(SwipeLayout layout)
        {
            // In Single mode, openPosition is cleared whichever position it held.
            if (mode == Attributes.Mode.Multiple)
            {
                openPositions.remove(position);
            } else
            {
                openPosition = noPosition;
            }
        }

        /**
         * Called by the binder when a layout is reused for another row, so later events report the
         * new position.
         */
        public void setPosition(int position)
        {
            this.position = position;
        }
    }

    /**
     * Stored as the layout's view tag; it lets a reused layout's listeners be found and updated
     * instead of added again.
     */
    class SwipeViewTag
    {

        SwipeModeListener listener;
        SwipeRestoreListener positionListener;
        int position;

        SwipeViewTag(int position, SwipeModeListener listener, SwipeRestoreListener positionListener)
        {
            this.listener = listener;
            this.positionListener = positionListener;
            this.position = position;
        }
    }

    /**
     * Re-applies the open or closed state of a position when its layout is laid out.
     */
    class SwipeRestoreListener implements SwipeLayout.OnLayout
    {

        private int position;

        SwipeRestoreListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout swipeLayout)
        {
            // Sets the layout from the tracked state, so a recycled layout does not keep the open
            // or closed state of its previous row.
            if (isOpen(position))
            {
                swipeLayout.open(false, false);
            } else
            {
                swipeLayout.close(false, false);
            }
        }

        public void setPosition(int position)
        {
            this.position = position;
        }
    }

    public void closeOthers(SwipeLayout layout)
    {
        for (SwipeLayout otherLayout : swipeLayouts)
        {
            // The comparison is by identity: only the exact layout passed in is left open.
            if (otherLayout != layout)
            {
                otherLayout.close();
            }
        }
    }

    public BaseSwipeAdapter(RecyclerView.Adapter adapter)
    {
        if (adapter == null)
        {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        // Only SwipeItemManager is checked here. getSwipeLayoutResourceId also casts to
        // SwipeAdapterInterface and throws ClassCastException if the adapter is not one.
        if (adapter instanceof SwipeItemManager)
        {
            this.recyclerAdapter = adapter;
        } else
        {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
    }

    /**
     * Checks listAdapter first, then recyclerAdapter, and returns noPosition (-1) when neither is
     * set.
     */
    public int getSwipeLayoutResourceId(int position)
    {
        if (listAdapter != null)
        {
            return ((SwipeAdapterInterface) listAdapter).getSwipeLayoutResourceId(position);
        }
        if (recyclerAdapter != null)
        {
            return ((SwipeAdapterInterface) recyclerAdapter).getSwipeLayoutResourceId(position);
        }
        return noPosition;
    }

    /**
     * Uses openPositions in Multiple mode and openPosition in Single mode.
     */
    public boolean isOpen(int position)
    {
        return mode == Attributes.Mode.Multiple ? openPositions.contains(position) : openPosition == position;
    }
}
