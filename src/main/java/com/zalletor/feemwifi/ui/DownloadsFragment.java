/*
 * Shows the download list as a grid with stats labels and buttons to queue all, pause all and
 * clear downloads. Loader id 5 builds the rows, and onLoadFinished copies them into the items list
 * shared with the adapter and span lookup. scheduleRefresh and updateUi post work to the attached
 * activity's UI thread. DownloadsRefresher then updates the stats and restarts the loader, so the
 * list is rebuilt there. The listeners signal changes only through pendingRefresh.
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

public final class DownloadsFragment extends Fragment implements LoaderManager.LoaderCallbacks{

    /**
     * Built in onCreateView from the same items list the adapter shows.
     */
    GridSpanSizeLookup spanLookup;
    /**
     * The label fields are found in onCreateView and stay null until then.
     */
    TextView timeLeftLabel = null;
    TextView speedLabel = null;
    FrameLayout rootPanel = null;
    LinearLayout contentPanel = null;
    CardView emptyPanel = null;

    /**
     * Shared by reference with the adapter and span lookup, so it is refilled rather than
     * reassigned.
     */
    ArrayList items = new ArrayList<Object>();
    private android.support.v7.widget.RecyclerView.Adapter listAdapter;

    /**
     * Set to true by the download listeners after they change stored records; no code in this
     * fragment reads it.
     */
    public boolean pendingRefresh = false;
    private Activity activity;
    private RecyclerViewAutoFitGrid recyclerView;

    public DownloadsFragment(){
    }

    /**
     * Replaces the contents of the shared list, then tells the adapter to redraw.
     */
    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        List objs = (List<Object>) data;
        items.clear();
        items.addAll(objs);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the single instance held by DownloadsFragmentHolder.
     */
    public static DownloadsFragment getInstance() {
        return DownloadsFragmentHolder.instance;
    }

    /**
     * Posts a DownloadsRefresher to the UI thread. Before onAttach has set activity, it does
     * nothing.
     */
    public final void scheduleRefresh() {
        if(activity != null)
            activity.runOnUiThread(new DownloadsRefresher(this));
    }

    @Override
    public void onAttach(Activity context) {
        this.activity = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a refresh, which reloads the list and updates the stats.
        scheduleRefresh();
    }

    @Override
    public final android.content.Loader onCreateLoader(int i, Bundle bundle) {
        super.onCreate(bundle);
        // Only id 5 yields a DownloadsLoader; any other id gets null.
        if(i == 5){
            return new DownloadsLoader();
        }
        return null;
    }

    @Override
    public final void onLoaderReset(android.content.Loader loader) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewId = R.layout.page_downloads;
        View view = inflater.inflate(viewId, container, false);
        recyclerView = (RecyclerViewAutoFitGrid) view.findViewById(R.id.recycler_view);
        // The span lookup and adapter are both bound to the shared items list before the loader
        // starts.
        spanLookup = new GridSpanSizeLookup(items, recyclerView);
        ((android.support.v7.widget.GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(spanLookup);
        listAdapter = new DownloadsAdapter(this, "downloads", items);
        recyclerView.setAdapter(listAdapter);
        timeLeftLabel = (TextView) view.findViewById(R.id.lblTimeLeft);
        speedLabel = (TextView) view.findViewById(R.id.lblSpeed);
        contentPanel = (LinearLayout) view.findViewById(R.id.panel_content);
        emptyPanel = (CardView) view.findViewById(R.id.panel_empty_content);
        rootPanel = (FrameLayout) view.findViewById(R.id.panel_root);
        TextView btnDownloadAll  = (TextView)view.findViewById(R.id.btnDownloadAll);
        btnDownloadAll.setTypeface(Icons.getTypeface());
        btnDownloadAll.setText(Icons.downloadIcon);
        btnDownloadAll.setOnClickListener(new DownloadAllClickListener(this));
        TextView btnCancelAll = (TextView) view.findViewById(R.id.btnPauseAll);
        btnCancelAll.setTypeface(Icons.getTypeface());
        btnCancelAll.setText(Icons.pauseAll);
        btnCancelAll.setOnClickListener(new CancelDownloadsClickListener(this));
        TextView btnClear = (TextView) view.findViewById(R.id.btnTrash);
        btnClear.setTypeface(Icons.getTypeface());
        btnClear.setText(Icons.trash);
        btnClear.setOnClickListener(new ClearDownloadsClickListener(this));
        // Started last, after the adapter is set, so onLoadFinished has an adapter to notify.
        getLoaderManager().initLoader(5, null, this);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new StringBuilder("onViewCreated ").append(recyclerView.getMeasuredWidth());
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Posts a DownloadStatsUpdater to the UI thread, and does nothing until an activity is
     * attached.
     */
    public final void updateUi() {
        if(activity != null)
            activity.runOnUiThread(new DownloadStatsUpdater(this));
    }
}
