package swipe.interfaces;

/**
 * Gives the id of the SwipeLayout inside the row at a position.
 */
public interface SwipeLayoutProvider {

    int getSwipeLayoutResourceId(int position);
}
