/* Stand-in for Android support v7 RecyclerView (not served by any registry): binds a holder for every adapter item and lists them in a scroll view, as a vertical or horizontal list or a grid. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {

    private Adapter adapter;
    private LayoutManager layout;
    private LinearLayout list;
    private ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        removeAllViews();
        FrameLayout scroller;
        if (layout.orientation == LinearLayout.HORIZONTAL) {
            scroller = new HorizontalScrollView(getContext());
        } else {
            scroller = new ScrollView(getContext());
        }
        list = new LinearLayout(getContext());
        list.setOrientation(layout.orientation);
        scroller.addView(list);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holders.clear();
        fill();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        // A null adapter throws a NullPointerException here, while the library's RecyclerView
        // accepts null to detach its adapter.
        adapter.view = this;
        holders.clear();
        fill();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        // decorations here only draw dividers; the items are shown without them
    }

    /** Binds every item again, reusing the holders of the last pass where the view type matches. */
    @SuppressWarnings("unchecked")
    private void fill() {
        // The library's RecyclerView creates and binds holders only for the items in view and
        // recycles those scrolled off. This stub makes or binds a holder for every item on each
        // pass, so onBindViewHolder runs for all positions.
        if (list == null || adapter == null) {
            return;
        }
        list.removeAllViews();
        ArrayList<ViewHolder> old = holders;
        holders = new ArrayList<>();
        int count = adapter.getItemCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int position = layout.reverse ? count - 1 - i : i;
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (ViewHolder h : old) {
                if (h.itemViewType == type) {
                    holder = h;
                    break;
                }
            }
            if (holder != null) {
                old.remove(holder);
                if (holder.itemView.getParent() != null) {
                    ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                }
            } else {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            if (layout.spanCount <= 1) {
                list.addView(holder.itemView);
                continue;
            }
            if (i % layout.spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(layout.spanCount);
                list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.fill();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int orientation = LinearLayout.VERTICAL;
        boolean reverse;
        int spanCount = 1;
    }

    public abstract static class ItemDecoration {
    }
}
