// Stand-in for the support library's RecyclerView, written for this app: a vertical scrolling
// view that creates, binds and lays out every adapter item in rows of the layout manager's span
// count (no recycling of off-screen items, no animations).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {

    private final ScrollView scroller;
    private final ItemGrid grid;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    /** Holders on show, in adapter position order (child i of the grid is position i). */
    private final List<ViewHolder> shown = new ArrayList<>();
    /** Holders not on show, by view type, reused by the next rebuild. */
    private final Map<Integer, List<ViewHolder>> pool = new HashMap<>();
    /** Set when the span count or span lookup changed after the grid was last measured. */
    private boolean arrangementChanged;
    private int lastHeightSpec;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new ScrollView(context);
        grid = new ItemGrid(context);
        scroller.addView(grid, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Unlike the library's RecyclerView, whose children are the item views, this stub has one
        // child, a ScrollView around the item grid, so getChildAt and getChildCount on it do not
        // reach the items.
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter == newAdapter) {
            return;
        }
        if (adapter != null) {
            adapter.observers.remove(this);
        }
        shown.clear();
        pool.clear();
        grid.removeAllViews();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager manager) {
        if (layoutManager == manager) {
            return;
        }
        if (manager != null && manager.recyclerView != null) {
            throw new IllegalArgumentException("LayoutManager " + manager
                    + " is already attached to a RecyclerView");
        }
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = manager;
        if (manager != null) {
            manager.recyclerView = this;
        }
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Creates (or reuses) and binds one holder per adapter item; nothing without both parts. */
    void rebuild() {
        for (ViewHolder holder : shown) {
            pool.computeIfAbsent(holder.itemViewType, t -> new ArrayList<>()).add(holder);
        }
        shown.clear();
        grid.removeAllViews();
        // Unlike the library, which binds only the items on screen during layout, this runs
        // onBindViewHolder for every position at once, whenever setAdapter, setLayoutManager or
        // notifyDataSetChanged calls it.
        if (adapter != null && layoutManager != null) {
            int count = adapter.getItemCount();
            for (int position = 0; position < count; position++) {
                ViewHolder holder = holderFor(adapter, position);
                shown.add(holder);
                grid.addView(holder.itemView);
            }
        }
        arrangementChanged = true;
        grid.requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private <VH extends ViewHolder> ViewHolder holderFor(Adapter<VH> source, int position) {
        int type = source.getItemViewType(position);
        List<ViewHolder> free = pool.get(type);
        VH holder;
        if (free != null && !free.isEmpty()) {
            holder = (VH) free.remove(free.size() - 1);
        } else {
            holder = source.onCreateViewHolder(this, type);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("The item view of a new ViewHolder must not have a"
                        + " parent (inflate it with attachToRoot false)");
            }
        }
        holder.itemViewType = type;
        source.onBindViewHolder(holder, position);
        return holder;
    }

    /** Called by the layout manager when its span count or span sizes changed. */
    void onArrangementChanged() {
        arrangementChanged = true;
        grid.requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int horizontal = getPaddingLeft() + getPaddingRight();
        int vertical = getPaddingTop() + getPaddingBottom();
        scroller.measure(getChildMeasureSpec(widthSpec, horizontal, LayoutParams.MATCH_PARENT),
                getChildMeasureSpec(heightSpec, vertical, LayoutParams.MATCH_PARENT));
        arrangementChanged = false;
        lastHeightSpec = heightSpec;
        int width = Math.max(scroller.getMeasuredWidth() + horizontal, getSuggestedMinimumWidth());
        int height = Math.max(scroller.getMeasuredHeight() + vertical, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, b - t - getPaddingTop() - getPaddingBottom());
        // A subclass may change the span count after super.onMeasure (RecyclerViewAutoFitGrid
        // does): measure the items again for the final size before placing them.
        boolean rearranged = arrangementChanged;
        if (rearranged || scroller.getMeasuredWidth() != width
                || scroller.getMeasuredHeight() != height) {
            grid.forceLayout();
            scroller.forceLayout();
            scroller.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            arrangementChanged = false;
        }
        scroller.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + width, getPaddingTop() + height);
        if (rearranged && MeasureSpec.getMode(lastHeightSpec) != MeasureSpec.EXACTLY) {
            // Our own wrap-content height was taken from the old arrangement.
            post(this::requestLayout);
        }
    }

    /**
     * Item views get plain MarginLayoutParams here, not the library's RecyclerView.LayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Item views are inflated against this view: keep their margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** The scrolled content: every item view, placed in rows of spans. */
    private final class ItemGrid extends ViewGroup {
        private int[] lefts = new int[0];
        private int[] tops = new int[0];

        ItemGrid(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec);
            int height = arrange(width);
            setMeasuredDimension(width, resolveSize(height, heightSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (lefts.length != getChildCount()) {
                arrange(r - l);
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(),
                            tops[i] + child.getMeasuredHeight());
                }
            }
        }

        /** Measures every item and records where it goes; returns the total height. */
        private int arrange(int width) {
            int count = getChildCount();
            lefts = new int[count];
            tops = new int[count];
            int spanCount = layoutManager == null ? 1 : Math.max(1, layoutManager.spanCountForLayout());
            int column = 0;
            int rowStart = 0;
            int rowTop = 0;
            int rowHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int span = layoutManager == null ? 1 : layoutManager.spanSizeForLayout(i);
                // Span sizes are clamped to between 1 and spanCount here, while the library's
                // GridLayoutManager throws when an item asks for more spans than a row has.
                span = Math.min(Math.max(span, 1), spanCount);
                if (column + span > spanCount) {
                    finishRow(rowStart, i, rowTop, rowHeight);
                    rowTop += rowHeight;
                    rowHeight = 0;
                    column = 0;
                    rowStart = i;
                }
                int cellLeft = width * column / spanCount;
                int cellWidth = width * (column + span) / spanCount - cellLeft;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                                lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                lp.topMargin + lp.bottomMargin, lp.height));
                lefts[i] = cellLeft + lp.leftMargin;
                rowHeight = Math.max(rowHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                column += span;
            }
            finishRow(rowStart, count, rowTop, rowHeight);
            return rowTop + rowHeight;
        }

        /** Sets the tops of one row and stretches its match-parent items to the row height. */
        private void finishRow(int from, int to, int rowTop, int rowHeight) {
            for (int i = from; i < to; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                tops[i] = rowTop + lp.topMargin;
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int height = Math.max(0, rowHeight - lp.topMargin - lp.bottomMargin);
                    child.measure(
                            MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /** Supplies the item views; notifyDataSetChanged rebuilds every view showing it. */
    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * This is the adapter's only notify method, where the library also has notifyItemChanged,
         * notifyItemInserted and others; it rebuilds each observing view at once instead of
         * requesting a layout.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.rebuild();
            }
        }
    }

    /** Holds one item view. */
    public static abstract class ViewHolder {
        /**
         * Unlike the library's ViewHolder, this one keeps no adapter or layout position.
         */
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Decides how many spans a row has and how many each item takes (one and one here). */
    public static abstract class LayoutManager {
        RecyclerView recyclerView;

        int spanCountForLayout() {
            return 1;
        }

        int spanSizeForLayout(int position) {
            return 1;
        }

        /** Tells the attached view, if any, to lay its items out again. */
        void arrangementChanged() {
            if (recyclerView != null) {
                recyclerView.onArrangementChanged();
            }
        }
    }
}
