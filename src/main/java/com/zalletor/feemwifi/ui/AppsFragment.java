/*
 * Shows installed user apps in a grid where tapping a tile toggles whether that app is selected,
 * and offers a send button that moves on to choosing receivers. Loader id 3 builds the rows in the
 * background, and onLoadFinished copies them into the items list. That list is shared by the
 * adapter and the span lookup, so it is refilled in place rather than replaced. Selection is not
 * kept in the rows: it lives in DataStore under category "apps", and getSelectedApps reads it back
 * from there.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppsFragment extends Fragment implements LoaderManager.LoaderCallbacks{
    Uri audioUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * The same list object is handed to the span lookup and the adapter in onCreateView, so it
     * must only be mutated, never reassigned.
     */
    ArrayList items = new ArrayList<Object>();
    GridSpanSizeLookup spanLookup;
    private RecyclerViewAutoFitGrid recyclerView;
    private android.support.v7.widget.RecyclerView.Adapter listAdapter;
    private Activity activity;

    public AppsFragment(){
    }

    /**
     * Clears and refills the shared list, then tells the adapter to redraw. An empty result leaves
     * an empty grid.
     */
    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        List objs = (List<Object>) data;
        items.clear();
        items.addAll(objs);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the one instance held by AppsFragmentHolder, so every caller gets the same fragment.
     */
    public static AppsFragment getInstance() {
        return AppsFragmentHolder.instance;
    }

    @Override
    public void onAttach(Activity context) {
        this.activity = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops any existing loader with id 3 and builds a fresh one through
        // onCreateLoader. forceLoad then starts the background read, so the list is rebuilt on
        // every resume.
        getLoaderManager().restartLoader(3, null, this);
        getLoaderManager().getLoader(3).forceLoad();
    }

    @Override
    public final android.content.Loader onCreateLoader(int i, Bundle bundle) {
        super.onCreate(bundle);
        // Only id 3 yields an AppsLoader; any other id gets null.
        if(i == 3){
            return new AppsLoader();
        }
        return null;
    }

    @Override
    public final void onLoaderReset(android.content.Loader loader) {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewId = R.layout.page_apps;
        View view = inflater.inflate(viewId, container, false);
        TextView btnSend = (TextView)view.findViewById(R.id.btnSend);
        btnSend.setTypeface(Icons.getTypeface());
        btnSend.setText(Icons.send);
        btnSend.setOnClickListener(new AppsSendClickListener(this));
        recyclerView = (RecyclerViewAutoFitGrid) view.findViewById(R.id.recycler_view);
        // The span lookup must exist before the layout manager uses it, and it reads the same
        // items list that the adapter displays.
        spanLookup = new GridSpanSizeLookup(items, recyclerView);
        ((android.support.v7.widget.GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(spanLookup);
        listAdapter = new AppsSelectionAdapter(this, "apps", items);
        recyclerView.setAdapter(listAdapter);
        // Loaders are started after the adapter is set, so onLoadFinished never finds listAdapter
        // null.
        getLoaderManager().initLoader(3, null, this);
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
     * Collects the ids of every "apps" record whose "selected" field equals "true", ignoring case,
     * in DataStore's id order. An empty store yields an empty list.
     */
    public static List getSelectedApps(){
        List ids = DataStore.getIds("apps");
        List appIds = new ArrayList<String>();
        Iterator idList = ids.iterator();
        while(idList.hasNext()){
            String id = (String) idList.next();
            String selected = DataStore.get("apps", id, "selected");
            // Each listed id must carry a non-null "selected" value at this point.
            if(selected.equalsIgnoreCase("true")) {
                appIds.add(id);
            }
        }
        return appIds;
    }
}
