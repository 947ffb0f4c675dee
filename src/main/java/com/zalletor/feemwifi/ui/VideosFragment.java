/*
 * Shows the device's videos grouped by day in a grid and lets the user pick some to send.
 * onCreateView connects the recycler view, the span lookup and VideoSectionAdapter to one shared
 * items list, then starts loader 9. onCreateLoader queries MediaStore for each video's date taken,
 * path and id. onLoadFinished groups files that still exist by day and refills items with one
 * header per day, followed by that day's videos. It also records each day's paths in the static
 * filesByDate map, which header clicks use. The selection itself lives in the DataStore "videos"
 * table, which getSelectedVideos reads and clearVideos empties.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class VideosFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    android.support.v7.widget.RecyclerView.Adapter adapter;
    Cursor cursor;
    GridSpanSizeLookup spanLookup;
    /**
     * One list shared with the adapter and the span lookup, so it is changed in place and never
     * reassigned.
     */
    ArrayList items;
    private Activity activity;
    private RecyclerViewAutoFitGrid recyclerView;
    final Uri thumbnailUri;
    final Uri videoUri;
    /**
     * Maps each day key to the absolute paths of that day's videos. It is static so that
     * VideoSectionAdapter can select a whole day from a header click, and it is rebuilt on every
     * load.
     */
    static HashMap filesByDate = new HashMap();

    public final void onLoadFinished(android.content.Loader loader, Object data) {
        Cursor cursor2 = (Cursor) data;
        // A null result leaves the previous items and cursor as they were.
        if (cursor2 == null) {
            Log.e("videos", "cursor was empty");
        } else {
            cursor = cursor2;
            ConcurrentMap buckets = new ConcurrentHashMap();
            ArrayList keys = new ArrayList();
            filesByDate.clear();

            // Moving to -1 first makes the loop start at the first row even when the cursor has
            // been read before.
            for (cursor2.moveToPosition(-1); cursor2.moveToNext(); ) {
                long datetaken = cursor2.getLong(cursor2.getColumnIndex("datetaken"));
                int id = cursor2.getInt(cursor2.getColumnIndex("_id"));
                String filename = cursor2.getString(cursor2.getColumnIndex("_data"));
                if (filename != null) {
                    File file = new File(filename);
                    // Rows with no path, or whose file no longer exists on disk, are skipped.
                    if (file.exists()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(datetaken);
                        // Groups by calendar day in the default time zone, so two videos taken on
                        // the same local day share one key and one header.
                        String key = (new SimpleDateFormat("yyyy-MM-dd")).format(calendar.getTime());
                        if (buckets.containsKey(key) == false) {
                            buckets.putIfAbsent(key, new ArrayList());
                        }
                        if (filesByDate.containsKey(key) == false) {
                            filesByDate.put(key, new ArrayList());
                        }

                        ArrayList bucket = (ArrayList) buckets.get(key);
                        ArrayList files = (ArrayList) filesByDate.get(key);

                        // A video tile is type 11, so GridSpanSizeLookup gives it one cell. The
                        // path in subtitle is also the key used for selection in DataStore.
                        ListItem item = new ListItem();
                        item.type = 11;
                        item.subtitle = file.getAbsolutePath();
                        item.data = id;
                        item.title = file.getName();
                        bucket.add(item);
                        files.add(item.subtitle);
                    }
                }
            }

            keys.addAll(buckets.keySet());
            // Zero-padded year-month-day keys sort as text in calendar order, so reversing the
            // sorted list puts the newest day first. Within a day, videos keep the cursor's
            // ascending datetaken order.
            Collections.sort(keys);
            Collections.reverse(keys);

            ArrayList items = new ArrayList();
            for (String string : (ArrayList<String>) keys) {
                ListItem siapModel = new ListItem();
                // A header is type 10 and spans the full row. Its id is the day key that
                // onHeaderClicked looks up in filesByDate.
                siapModel.type = 10;
                siapModel.id = string;
                siapModel.subtitle = string;
                items.add(siapModel);
                items.addAll((Collection) buckets.get(string));
            }
            // The list is cleared and refilled in place so that the adapter and span lookup, which
            // hold this same list, see the new rows before notifyDataSetChanged.
            this.items.clear();
            this.items.addAll(items);
            new StringBuilder().append("finished for real  ").append(recyclerView.getMeasuredWidth());
            adapter.notifyDataSetChanged();
        }
    }

    public VideosFragment() {
        videoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        thumbnailUri = android.provider.MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        items = new ArrayList();
    }

    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Whatever argument is passed, false is handed to the superclass.
     */
    public final void setRetainInstance(boolean retain) {
        super.setRetainInstance(false);
    }

    public final void onDestroyView() {
       super.onDestroyView();
    }

    public final void onSaveInstanceState(Bundle outsate) {
        super.onSaveInstanceState(outsate);
    }

    public final void onResume() {
        super.onResume();
    }

    /**
     * Returns the single instance created by VideosFragmentHolder, which is built the first time
     * this method touches that class.
     */
    public static VideosFragment getInstance() {
        return VideosFragmentHolder.instance;
    }

    /**
     * Collects the ids in the "videos" table whose selected field equals "true", ignoring case;
     * these ids are file paths.
     */
    public static List getSelectedVideos() {
        List<String> ids = DataStore.getIds("videos");
        List result = new ArrayList<String>();
        for (String id : ids) {
            if (DataStore.get("videos", id, "selected").equalsIgnoreCase("true")) {
                result.add(id);
            }
        }
        return result;
    }

    public final android.content.Loader onCreateLoader(int id, Bundle args) {
        android.content.CursorLoader loader = null;
        super.onCreate(args);
        // Only loader id 9, the one started in onCreateView, gets a cursor loader; any other id
        // yields null.
        if(id == 9) {
            android.app.Activity activity = this.activity;
            Uri contenturi = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] strings = new String[]{"datetaken", "_data", "_id"};
            String sortOrder = "datetaken";
            loader = new android.content.CursorLoader(activity, contenturi, strings, null, null, sortOrder);
        }
        return loader;
    }

    public final void onLoaderReset(android.content.Loader loader) {
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_photos, container, false);

        TextView sendButton = (TextView)view.findViewById(R.id.btnSend);
        sendButton.setTypeface(Icons.getTypeface());
        sendButton.setText(Icons.send);
        sendButton.setOnClickListener(new VideosSendClickListener(this));

        recyclerView = (RecyclerViewAutoFitGrid)view.findViewById(R.id.recycler_view);
        // The layout manager's span lookup must be set before rows are laid out, so that headers
        // take a full row.
        spanLookup = new GridSpanSizeLookup(items, recyclerView);
        ((android.support.v7.widget.GridLayoutManager)recyclerView.getLayoutManager()).setSpanSizeLookup(spanLookup);
        adapter = new VideoSectionAdapter(this,"videos", items);
        recyclerView.setAdapter(adapter);
        // Loader 9 delivers its cursor to onLoadFinished, which fills items after the view exists.
        getLoaderManager().initLoader(9, null, this);
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (new StringBuilder()).append("onViewCreated ").append(recyclerView.getMeasuredWidth());
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static void clearVideos() {
        DataStore.clearTable("videos");
    }
}
