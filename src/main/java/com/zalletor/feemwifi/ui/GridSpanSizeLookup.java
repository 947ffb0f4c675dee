/*
 * Gives each grid position its column span. Items of type 11 fill one cell, and every other item,
 * such as the day headers built by VideosFragment, takes the full row.
 */
package com.zalletor.feemwifi.ui;

import android.support.v7.widget.GridLayoutManager;

import java.util.ArrayList;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * This is the same list the adapter displays, so a position indexes the item the grid is
     * laying out.
     */
    ArrayList items;
    private RecyclerViewAutoFitGrid recyclerView;

    public GridSpanSizeLookup(ArrayList items, RecyclerViewAutoFitGrid recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public final int getSpanSize(int pos) {
        ListItem item = (ListItem)items.get(pos);
        int spanSize;
        if(item.type == 11) {
            spanSize = 1;
        } else {
            // The span count is read on each call, so headers still fill the row after the grid
            // changes its column count. With 4 columns, a header spans 4 and a video spans 1.
            spanSize = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
        }
        return spanSize;
    }
}
