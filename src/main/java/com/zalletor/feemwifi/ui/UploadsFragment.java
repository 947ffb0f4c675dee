/*
 * Shows the uploads list in a grid and refreshes it on request. onCreateView builds the grid
 * around the shared items list, finds the speed, time-left and panel views, and starts loader 6,
 * an UploadsLoader whose result replaces items in onLoadFinished. postRefresh is called from
 * onResume and can be called from any thread. It posts an UploadsRefreshRunnable, which calls
 * updateUi and reloads loader 6. updateUi posts an UploadStatsUpdater to the UI thread. Both
 * methods do nothing until onAttach has stored the activity.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.Icons;

import java.util.ArrayList;
import java.util.List;

public final class UploadsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    GridSpanSizeLookup spanLookup;
    private Activity activity;
    private RecyclerViewAutoFitGrid recyclerView;
    private android.support.v7.widget.RecyclerView.Adapter adapter;
    /**
     * These view fields are filled in onCreateView and stay null until the view exists.
     */
    TextView timeLeftLabel = null;
    TextView speedLabel = null;
    FrameLayout rootPanel = null;
    LinearLayout contentPanel = null;
    CardView emptyPanel = null;
    /**
     * This list is shared by reference with the adapter and the span lookup, so each load refills
     * it in place.
     */
    ArrayList items = new ArrayList();
    public boolean refreshPending = false;

    @Override
    public final void onLoadFinished(android.content.Loader loader, Object data) {
        // The loader's result replaces all rows at once.
        List uploads = (List)data;
        this.items.clear();
        this.items.addAll(uploads);
        this.adapter.notifyDataSetChanged();
    }

    public static UploadsFragment getInstance() {
        return UploadsHolder.instance;
    }

    public final void postRefresh() {
        // Before onAttach the activity is null, and the call does nothing.
        if(this.activity != null) {
            this.activity.runOnUiThread(new UploadsRefreshRunnable(this));
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume reloads both the list and the stats.
        this.postRefresh();
    }

    @Override
    public final android.content.Loader onCreateLoader(int id, Bundle args) {
        super.onCreate(args);
        UploadsLoader loader;
        // Only id 6 gets a loader; any other id gets null.
        if(id == 6) {
            loader = new UploadsLoader();
        } else {
            loader = null;
        }

        return loader;
    }

    @Override
    public final void onLoaderReset(android.content.Loader loader) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_uploads, container, false);
        this.recyclerView = (RecyclerViewAutoFitGrid)view.findViewById(R.id.recycler_view);
        this.spanLookup = new GridSpanSizeLookup(this.items, this.recyclerView);
        ((android.support.v7.widget.GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanSizeLookup(this.spanLookup);
        this.adapter = new UploadsAdapter(this, "uploads", this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.timeLeftLabel = (TextView)view.findViewById(R.id.lblTimeLeft);
        this.speedLabel = (TextView)view.findViewById(R.id.lblSpeed);
        this.contentPanel = (LinearLayout)view.findViewById(R.id.panel_content);
        this.emptyPanel = (CardView)view.findViewById(R.id.panel_empty_content);
        this.rootPanel = (FrameLayout)view.findViewById(R.id.panel_root);
        TextView trashButton = (TextView)view.findViewById(R.id.btnTrash);
        trashButton.setTypeface(Icons.getTypeface());
        trashButton.setText(Icons.trash);
        // Loader 6 is started after the adapter exists, because onLoadFinished notifies it.
        this.getLoaderManager().initLoader(6, null, this);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new StringBuilder("onViewCreated ").append(this.recyclerView.getMeasuredWidth());
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void updateUi() {
        if(this.activity != null) {
            // The updater is posted to the UI thread, so callers on other threads can trigger it.
            this.activity.runOnUiThread(new UploadStatsUpdater(this));
        }
    }
}
