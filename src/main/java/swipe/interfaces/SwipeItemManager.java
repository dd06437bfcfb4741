package swipe.interfaces;

import com.daimajia.swipe.SwipeLayout;

/**
 * Keeps track of which swipe rows are open.
 */
public interface SwipeItemManager {

    boolean isOpen(int position);

    void closeOthers(SwipeLayout layout);
}
