/*
 * Connects a RecyclerView row view to the swipe-state tracking of BaseSwipeAdapter. bind is called
 * with the row view and its adapter position each time a row is shown.
 */
package swipe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

public class SwipeViewBinder extends BaseSwipeAdapter
{

    protected RecyclerView.Adapter dataAdapter;

    public SwipeViewBinder(RecyclerView.Adapter adapter)
    {
        super(adapter);
        this.dataAdapter = adapter;
    }

    public void bind(View target, int position)
    {
        int resId = getSwipeLayoutResourceId(position);
        // Created on every call, but attached only the first time a layout is bound; otherwise it
        // is discarded.
        SwipeRestoreListener restoreListener = new SwipeRestoreListener(position);

        SwipeLayout swipeLayout = target.findViewById(resId);

        if (swipeLayout == null)
        {
            // Also thrown when getSwipeLayoutResourceId returned -1, because findViewById returns
            // null for that id.
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // The tag, keyed by the layout resource id, marks a layout that is already wired. A reused
        // layout only has its listeners and tag retargeted to the new position, so its listeners
        // are not added twice.
        if (swipeLayout.getTag(resId) == null)
        {
            SwipeModeListener listener = new SwipeModeListener(position);
            swipeLayout.addSwipeListener(listener);
            swipeLayout.addOnLayoutListener(restoreListener);
            swipeLayout.setTag(resId, new SwipeViewTag(position, listener, restoreListener));
            swipeLayouts.add(swipeLayout);
        } else
        {
            SwipeViewTag tag = (SwipeViewTag) swipeLayout.getTag(resId);
            tag.listener.setPosition(position);
            tag.positionListener.setPosition(position);
            tag.position = position;
        }
    }
}
