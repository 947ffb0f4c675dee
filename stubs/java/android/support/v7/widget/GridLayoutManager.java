// Stand-in for the support library's GridLayoutManager, written for this app: rows of spanCount
// equal spans, each item taking the spans its SpanSizeLookup gives (one without a lookup).
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided "
                    + spanCount);
        }
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount;
            arrangementChanged();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
        arrangementChanged();
    }

    @Override
    int spanCountForLayout() {
        return spanCount;
    }

    @Override
    int spanSizeForLayout(int position) {
        return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    }

    /** Gives the number of spans the item at a position takes. */
    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
