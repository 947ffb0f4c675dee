/*
 * Lists the device's audio files from the media store in a grid, grouped under headers, so the
 * user can pick songs to send or delete. onCreateView builds the grid around the shared items list
 * and starts loader 2, a CursorLoader over external audio sorted by album and then track.
 * onLoadFinished turns the cursor into header and song rows and refills items in place. Selection
 * lives in DataStore's "songs" table: getSelectedPaths reads it, clearSelection empties it, and
 * the send and trash buttons act on it. A confirmed delete restarts loader 2. The static
 * pathsByArtist map links each header to its song paths for SongsAdapter.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.ContentUris;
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
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SongsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * Maps each group name to a list of song file paths. It is static so
     * SongsAdapter.onHeaderClicked can read it, and it is cleared and refilled on each load.
     */
    static HashMap pathsByArtist = new HashMap();
    /**
     * The last cursor the loader delivered.
     */
    Cursor cursor;
    GridSpanSizeLookup spanLookup;
    private Activity activity;
    private RecyclerViewAutoFitGrid recyclerView;
    private android.support.v7.widget.RecyclerView.Adapter adapter;
    Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * This list is shared by reference with the adapter and the span lookup, so it is only cleared
     * and refilled, never replaced.
     */
    ArrayList items = new ArrayList();

    @Override
    public final void onLoadFinished(android.content.Loader loader, Object data) {
        Cursor songCursor = (Cursor) data;
        // A null cursor leaves the rows already shown untouched.
        if (songCursor == null) {
            Log.e("songs", "cursor was empty");
        } else {
            this.cursor = songCursor;
            // Songs grouped by artist, or by album when the artist is unknown
            ConcurrentHashMap itemsByGroup = new ConcurrentHashMap();
            ArrayList groups = new ArrayList();
            pathsByArtist.clear();
            // Rewinds before the row loop, because a cursor that is handed over again may already
            // sit past its last row.
            songCursor.moveToPosition(-1);

            while (songCursor.moveToNext()) {
                try {
                    String title = songCursor.getString(songCursor.getColumnIndex("title"));
                    String artist = songCursor.getString(songCursor.getColumnIndex("artist"));
                    String album = songCursor.getString(songCursor.getColumnIndex("album"));
                    String path = songCursor.getString(songCursor.getColumnIndex("_data"));
                    // Rows with no path, or whose file no longer exists on disk, are left out of
                    // both the list and pathsByArtist.
                    if (path != null) {
                        int albumId = songCursor.getInt(songCursor.getColumnIndex("album_id"));
                        if (new File(path).exists()) {
                            Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                            songCursor.getInt(songCursor.getColumnIndex("_id"));
                            // Songs whose artist is "<unknown>" go under their album name. A null
                            // artist, or a null album in that case, throws (ConcurrentHashMap
                            // refuses null keys), and the catch skips the row.
                            String group = artist.equalsIgnoreCase("<unknown>") ? album : artist;
                            if (!itemsByGroup.containsKey(group)) {
                                itemsByGroup.putIfAbsent(group, new ArrayList());
                            }

                            if (!pathsByArtist.containsKey(group)) {
                                pathsByArtist.put(group, new ArrayList());
                            }

                            ArrayList groupPaths = (ArrayList) pathsByArtist.get(group);
                            ListItem item = new ListItem();
                            // Type 11 marks a song row and type 10 a header row. The subtitle
                            // carries the path that serves as the selection key.
                            item.type = 11;
                            item.id = null;
                            item.subtitle = path;
                            item.title = title;
                            item.details = artist + "\n" + album;
                            // The album art is passed as a content URI built from album_id, not as
                            // loaded pixels.
                            item.data = albumArtUri;
                            groupPaths.add(item.subtitle);
                            ((ArrayList) itemsByGroup.get(group)).add(item);
                        }
                    }
                } catch (Exception e) {
                    // A failing row is printed and skipped, and later rows are still read.
                    e.printStackTrace();
                }
            }

            groups.addAll(((AbstractMap) itemsByGroup).keySet());
            // Groups sort in natural String order, which is case-sensitive: "Zed" comes before
            // "abba". Within a group, songs keep the cursor order of album then track. For
            // example, a song by "Bo" and one by "<unknown>" on album "Alb" give the rows: header
            // Alb, its song, header Bo, its song.
            Collections.sort(groups);
            ArrayList rows = new ArrayList();
            for (String group : (ArrayList<String>) groups) {
                ListItem header = new ListItem();
                header.type = 10;
                // A header's id and subtitle are the group name, which is the key onHeaderClicked
                // looks up in pathsByArtist.
                header.id = group;
                header.subtitle = group;
                rows.add(header);
                rows.addAll((Collection) itemsByGroup.get(group));
            }

            this.items.clear();
            this.items.addAll(rows);
            // notifyDataSetChanged redraws all rows from the refilled list.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the single instance held by SongsFragmentHolder.
     */
    public static SongsFragment getInstance() {
        return SongsFragmentHolder.songsFragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        // Kept for onCreateLoader, which needs a Context to build the CursorLoader.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final android.content.Loader onCreateLoader(int id, Bundle args) {
        super.onCreate(args);
        android.content.CursorLoader loader = null;
        // Only id 2 gets a loader; any other id gets null.
        if (id == 2) {
            // onLoadFinished reads these columns by name, so a column removed here will not be
            // found there.
            String[] projection = new String[]{"_id", "album", "_data", "artist", "title", "track", "album_id"};
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            loader = new android.content.CursorLoader(this.activity, uri, projection, null, null, "album ASC, track ASC");
        }

        return loader;
    }

    @Override
    public final void onLoaderReset(android.content.Loader loader) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_songs, container, false);
        TextView trashButton = (TextView) view.findViewById(R.id.btnTrash);
        trashButton.setTypeface(Icons.getTypeface());
        trashButton.setText(Icons.trash);
        trashButton.setOnClickListener(new SongsTrashClickListener(this));
        TextView sendButton = (TextView) view.findViewById(R.id.btnSend);
        sendButton.setTypeface(Icons.getTypeface());
        sendButton.setText(Icons.send);
        sendButton.setOnClickListener(new SongsSendClickListener(this));
        this.recyclerView = (RecyclerViewAutoFitGrid) view.findViewById(R.id.recycler_view);
        // The span lookup gets the same items list, so its span sizes follow each reload.
        this.spanLookup = new GridSpanSizeLookup(this.items, this.recyclerView);
        ((android.support.v7.widget.GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanSizeLookup(this.spanLookup);
        // The adapter must exist before initLoader, because onLoadFinished calls
        // notifyDataSetChanged on it.
        this.adapter = new SongsAdapter(this, "songs", this.items);
        this.recyclerView.setAdapter(this.adapter);
        // Loader 2 uses this fragment as its callbacks, and ConfirmDialogListener restarts the
        // same id after a delete.
        this.getLoaderManager().initLoader(2, null, this);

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

    public static List getSelectedPaths() {
        // Each id in the table is a song path whose selected field has been written at some point.
        List ids = DataStore.getIds("songs");
        List selected = new ArrayList();

        for (String id : (List<String>) ids) {
            // The comparison ignores case, so only paths whose field reads true in any case are
            // returned.
            if (DataStore.get("songs", id, "selected").equalsIgnoreCase("true")) {
                selected.add(id);
            }
        }

        return selected;
    }

    public static void clearSelection() {
        // Dropping the whole table unselects every song, because a missing field counts as
        // unselected.
        DataStore.clearTable("songs");
    }
}
