/*
 * RecyclerView with a grid layout whose column count follows its measured width. The columnWidth
 * attribute is read from XML when present; without it the grid stays at one column.
 */
package com.zalletor.feemwifi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class RecyclerViewAutoFitGrid extends RecyclerView {

    private GridLayoutManager layoutManager;
    /**
     * Column width in pixels; -1 means none was given.
     */
    private int columnWidth = -1;

    public RecyclerViewAutoFitGrid(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public RecyclerViewAutoFitGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public RecyclerViewAutoFitGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {

        int[] attrsArray = {android.R.attr.columnWidth};

        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // -1 is the default when the attribute is absent.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // The grid starts with one span; onMeasure raises it once the width is known.
        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        super.onMeasure(widthSpec, heightSpec);

        if(columnWidth > 0) {
            // For example, a width of 1080 px with 300 px columns gives 3 spans; a width of 250 px
            // gives 0, which is raised to 1.
            int spanCount = (int) Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
