/*
 * Builds the photos page from the device's external image store: loader 1 queries MediaStore for
 * the date taken, file path and id of each image, and onLoadFinished groups existing files by
 * calendar day into a newest-day-first list of header and photo items. The same pass refills the
 * static photosByDay map, which PhotosAdapter reads to select a whole day from its header.
 * Selection itself lives in the "photos" table of DataStore, read back by getSelectedPhotos and
 * cleared by clearSelection. A single instance comes from PhotosFragmentHolder.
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
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PhotosFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * Static so PhotosAdapter can read it; rebuilt at the start of each onLoadFinished, holding
     * for each day the absolute paths of that day's photos.
     */
    static HashMap<String, ArrayList<String>> photosByDay = new HashMap<String, ArrayList<String>>();
    private Activity activity;
    final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    final Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

    private RecyclerViewAutoFitGrid recyclerView;
    GridSpanSizeLookup spanLookup;
    ArrayList items = new ArrayList();
    /**
     * Keeps the last cursor delivered by the loader.
     */
    Cursor cursor;
    private android.support.v7.widget.RecyclerView.Adapter adapter;

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // A null result leaves the current items unchanged.
        if (null == cursor) {
            Log.e("photos", "cursor was empty");
            return;
        } else {
            this.cursor = cursor;
            ConcurrentHashMap<String, ArrayList<ListItem>> groupedPhotos = new ConcurrentHashMap<String, ArrayList<ListItem>>();

            ArrayList<String> dates = new ArrayList<String>();
            photosByDay.clear();
            // position before the first row so the loop below visits every row
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {

                long timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // Rows without a path, or whose file no longer exists, are skipped, so they appear
                // neither in the grid nor in photosByDay.
                if (filename == null)
                    continue;
                File f = new File(filename);
                if (!f.exists())
                    continue;

                Calendar fileDate = Calendar.getInstance(); // creates calendar
                fileDate.setTimeInMillis(timestamp); // sets calendar time/date

                // DATE_TAKEN milliseconds become a day key in the device's time zone, so photos
                // taken at different hours on the same local day share one group.
                String key = new SimpleDateFormat("yyyy-MM-dd").format(fileDate.getTime());

                // Both maps get a list for a new day together, so each grouped day also has a path
                // list.
                if (!groupedPhotos.containsKey(key))
                    groupedPhotos.putIfAbsent(key, new ArrayList<ListItem>());
                if (!photosByDay.containsKey(key))
                    photosByDay.put(key, new ArrayList<String>());

                ArrayList<ListItem> currentGroup = groupedPhotos.get(key);
                ArrayList<String> currentPhotolist = photosByDay.get(key);

                ListItem item = new ListItem();
                item.type = 11;
                // The absolute path is the key PhotosAdapter uses for selection, and the
                // MediaStore id goes in data.
                item.subtitle = f.getAbsolutePath();
                item.data = imageId;
                currentGroup.add(item);
                currentPhotolist.add(item.subtitle);

            }

            dates.addAll(((AbstractMap<String, ArrayList<ListItem>>) groupedPhotos).keySet());
            // Zero-padded "yyyy-MM-dd" keys sort as text in date order, so sorting then reversing
            // puts the newest day first; within a day, photos keep the loader's ascending
            // DATE_TAKEN order.
            Collections.sort(dates);
            Collections.reverse(dates);

            ArrayList<ListItem> newItems = new ArrayList<ListItem>();

            // Each day becomes a type 10 header item, whose id and subtitle hold the day key,
            // followed by that day's type 11 photo items.
            for (String date : dates) {
                ListItem headerItem = new ListItem();
                headerItem.type = 10;
                headerItem.id = date;
                headerItem.subtitle = date;
                newItems.add(headerItem);

                ArrayList<ListItem> photosForDay = groupedPhotos.get(date);
                newItems.addAll(photosForDay);
            }
            // Filled in place because spanLookup and the adapter hold this same list.
            items.clear();
            items.addAll(newItems);
            new StringBuilder("finished for real  ").append(recyclerView.getMeasuredWidth());
            adapter.notifyDataSetChanged();
        }
    }

    public PhotosFragment() {
    }

    /**
     * Every call returns the instance held by PhotosFragmentHolder.
     */
    public static PhotosFragment getInstance() {
        return PhotosFragmentHolder.INSTANCE;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void setRetainInstance(boolean status) {
        // the instance is never retained
        super.setRetainInstance(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public android.content.Loader onCreateLoader(int id, Bundle args) {
        super.onCreate(args);
        // Loader 1 queries external images for date taken, file path and id, with no filter,
        // ordered by DATE_TAKEN ascending; any other id returns null.
        if (id == 1) {
            String[] proj = {MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns._ID};
            return new android.content.CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_TAKEN);
        }
        return null;
    }

    @Override
    public void onLoaderReset(android.content.Loader loader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_photos, container, false);

        TextView sendButton = (TextView) view.findViewById(R.id.btnSend);
        sendButton.setTypeface(Icons.getTypeface());
        sendButton.setText(Icons.send);
        sendButton.setOnClickListener(new PhotosSendClickListener(PhotosFragment.this));

        recyclerView = (RecyclerViewAutoFitGrid) view.findViewById(R.id.recycler_view);
        spanLookup = new GridSpanSizeLookup(items, recyclerView);

        android.support.v7.widget.GridLayoutManager layoutManager = (android.support.v7.widget.GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(spanLookup);

        adapter = new PhotosAdapter(PhotosFragment.this, "photos", items);
        recyclerView.setAdapter(adapter);

        // Started last, once the adapter exists for onLoadFinished to notify.
        getLoaderManager().initLoader(1, null, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new StringBuilder("onViewCreated ").append(recyclerView.getMeasuredWidth());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the ids in the "photos" table whose "selected" record equals "true" ignoring case;
     * PhotosAdapter stores those ids as absolute file paths.
     */
    public static List getSelectedPhotos() {
        List<String> selectedPhotos = new ArrayList<String>();
        List<String> ids = DataStore.getIds("photos");

        for (String id : ids) {
            String selected = DataStore.get("photos", id, "selected");
            if (selected.equalsIgnoreCase("true")) {
                selectedPhotos.add(id);
            }
        }
        return selectedPhotos;
    }

    /**
     * Delegates to DataStore.clearTable for the "photos" table, where the selection flags are
     * stored.
     */
    public static void clearSelection() {
        DataStore.clearTable("photos");

    }

}
