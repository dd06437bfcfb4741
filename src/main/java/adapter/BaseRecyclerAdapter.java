package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import swipe.adapter.SwipeViewBinder;
import swipe.interfaces.SwipeItemManager;

/**
 * RecyclerView adapter whose rows hold a SwipeLayout. Subclasses call mItemManger.bind for each
 * bound row, so only one row stays swiped open.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeItemManager, SwipeAdapterInterface {

    public SwipeViewBinder mItemManger = new SwipeViewBinder(this);

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public void closeOthers(SwipeLayout layout) {
        mItemManger.closeOthers(layout);
    }
}
