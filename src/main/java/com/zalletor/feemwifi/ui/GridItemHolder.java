/*
 * Binds one grid or list row to a record in DataStore and keeps that row current. The constructor
 * looks up the row's views and listens for attach and detach, so a local receiver is registered
 * only while the row is on a window. updateView reads the fields stored for itemId in the table
 * that matches type, and sets the title, description, progress bar and icon glyph or selection
 * drawable. ItemUpdateReceiver calls updateView when a broadcast carries this holder's itemId, so
 * itemId must be set for updates to reach the row.
 */
package com.zalletor.feemwifi.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.io.File;

public final class GridItemHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
    ImageView thumb;
    TextView title;
    TextView description;
    View itemView;
    ProgressBar progressBar;
    /**
     * Key of the row's record in DataStore. It starts empty, and ItemUpdateReceiver compares
     * broadcast ids against it case-insensitively.
     */
    String itemId;
    TextView icon;
    /**
     * Chooses which branch of updateView runs, matched case-insensitively against names such as
     * "downloads", "photos" or "uploads".
     */
    String type;
    Object tag;
    private BroadcastReceiver receiver;

    public GridItemHolder(String type, View itemView) {
        super(itemView);
        // The field stays empty until the end of the constructor; the checks below use the
        // parameter, not the field.
        this.type = "";
        itemId = "";
        receiver = null;
        this.itemView = itemView;
        thumb = (ImageView)itemView.findViewById(R.id.thumb);
        icon = (TextView)itemView.findViewById(R.id.icon);
        // Layouts without an icon view are allowed. When the view exists, it starts with the
        // unchecked glyph from the icon font.
        if (icon != null) {
            icon.setTypeface(Icons.getTypeface());
            icon.setText(Icons.unchecked);
        }
	    progressBar = (ProgressBar)itemView.findViewById(R.id.progressbar_horizontal);
        // App rows get CENTER_INSIDE so that each app icon is shown whole inside the thumbnail
        // bounds.
        if(type.equalsIgnoreCase("apps") && thumb != null) {
            thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        title = (TextView)itemView.findViewById(R.id.lblTitle);
        description = (TextView)itemView.findViewById(R.id.lblDescription);

        this.type = type;
        // Each holder has its own local receiver for data broadcasts, registered while its row is
        // on screen, so updates reach it without a rebind.
        receiver = new ItemUpdateReceiver(this);
        // The holder itself is the attach listener, so registration follows the row as it is
        // attached and detached while the list scrolls.
        itemView.addOnAttachStateChangeListener(this);
    }

    /**
     * Listens only for the data broadcast action, through the app-wide LocalBroadcastManager.
     */
    public final void onViewAttachedToWindow(View view) {
        android.support.v4.content.LocalBroadcastManager.getInstance(FeemApp.getInstance()).registerReceiver(receiver, new IntentFilter("com.zalletor.feemwifi.data.broadcast"));
    }

    /**
     * Pairs with the registration above, so a row that leaves the window stops receiving updates.
     */
    public final void onViewDetachedFromWindow(View view) {
        android.support.v4.content.LocalBroadcastManager.getInstance(FeemApp.getInstance()).unregisterReceiver(receiver);
    }

    /**
     * Each type has its own if block. A type string can match at most one block, and an unknown
     * type leaves the views as they are.
     */
    public final void updateView() {
        long bytesSent = 0;
        long bytesReceived = 0;
        long fileSize = 0;
        if(type.equalsIgnoreCase("downloads")) {
            String filename = DataStore.get("downloads",itemId, "filename");
            title.setText(filename);

            fileSize = 0;
            // A missing or non-numeric size leaves fileSize at 0, which also turns off the
            // percentage below.
            try { fileSize = Long.parseLong(DataStore.get("downloads", itemId, "filesize")); }
            catch(Exception ex) {}
            AppSettings.getInstance().getDownloadFile(filename);

            String status = DataStore.get("downloads", itemId, "status");

            bytesReceived = 0;
            try {
                bytesReceived = Long.parseLong(DataStore.get("downloads", itemId, "bytes_received"));
            } catch(Exception ex) {
            }
            // Computes percent done, multiplying before dividing so integer division keeps
            // precision: 512 of 2048 bytes gives 100*512/2048 = 25. When the size is unknown or
            // nothing has been received, the value stays 0. In this branch bytesSent holds a
            // percentage, not a byte count.
            if(bytesReceived > 0 && fileSize > 0) {
                bytesSent = 100 * bytesReceived / fileSize;
            }

            progressBar.setProgress((int)bytesSent);

            // The download glyph is the default, and the checks that follow override it:
            // "downloaded" shows done, while "queued" or "downloading" shows the downloads glyph.
            icon.setText(Icons.downloadIcon);

            if(status.equalsIgnoreCase("downloaded")) {
                icon.setText(Icons.doneIcon);
            }

            if(status.equalsIgnoreCase("queued") || status.equalsIgnoreCase("downloading")) {
                icon.setText(Icons.downloads);
            }

            // The description has two lines: the formatted size, then the display name of the
            // sending node.
            String nodefrom = DataStore.get("downloads", itemId, "nodefrom");
            String fromName = MediaUtils.getDisplayName(nodefrom);
            description.setText((new StringBuilder()).append(MediaUtils.formatByteCount(fileSize)).append("\n").append(fromName).toString());

        }

        if(type.equalsIgnoreCase("filebrowser")) {
            String selected = DataStore.get("filebrowser", itemId, "selected");
            // A row with no stored selected field counts as unselected. The apps, receivers,
            // songs, videos, photos and peers branches use the same rule.
            if (selected == null) {
                selected = "false";
            }
            if (selected.equalsIgnoreCase("true")) {
                icon.setText(Icons.checked);
            } else {
                icon.setText(Icons.unchecked);
            }
        }

        if(type.equalsIgnoreCase("folderbrowser")) {
            // Here itemId is a file system path. Folder rows show done when the path is writable
            // and the pause glyph otherwise.
            File file = new File(itemId);
            icon.setText(Icons.pauseAll);
            if(file.canWrite()) {
                icon.setText(Icons.doneIcon);
            }
        }

        if(type.equalsIgnoreCase("apps")) {
            String selected = DataStore.get("apps", itemId, "selected");
            if (selected == null) {
                selected = "false";
            }
            if (selected.equalsIgnoreCase("true")) {
                icon.setText(Icons.checked);
            } else {
                icon.setText(Icons.unchecked);
            }
        }

        if(type.equalsIgnoreCase("filereceivers")) {
            // Receivers and peers both read the selected flag from the contacts table, so the same
            // id shows the same state in both lists. The title is the contact's display name
            // rather than the raw id.
            String selected = DataStore.get("contacts", itemId, "selected");
            if (selected == null) {
                selected = "false";
            }
            if (selected.equalsIgnoreCase("true")) {
                icon.setText(Icons.checked);
            } else {
                icon.setText(Icons.unchecked);
            }
            title.setText(MediaUtils.getDisplayName(itemId));
        }

        if(type.equalsIgnoreCase("songs")) {
            String selected = DataStore.get("songs", itemId, "selected");
            if (selected == null) {
                selected = "false";
            }
            if (selected.equalsIgnoreCase("true")) {
                icon.setText(Icons.checked);
            } else {
                icon.setText(Icons.unchecked);
            }
        }

        if(type.equalsIgnoreCase("videos")) {
            String selected = DataStore.get("videos", itemId, "selected");
            if (selected == null) {
                selected = "false";
            }
            if (selected.equalsIgnoreCase("true")) {
                icon.setText(Icons.checked);
            } else {
                icon.setText(Icons.unchecked);
            }
        }

        if(type.equalsIgnoreCase("photos")) {
            String selected = DataStore.get("photos", itemId, "selected");
            if (selected == null) {
                selected = "false";
            }
            // Photos show selection as a drawable on icon2 instead of a glyph; setting null clears
            // it.
            ImageView selectIcon = (ImageView)itemView.findViewById(R.id.icon2);
            // From Lollipop on, the themed getDrawable overload is used; older versions take the
            // one-argument form.
            if (selected.equalsIgnoreCase("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectIcon.setImageDrawable(FeemApp.getInstance().getResources().getDrawable(R.drawable.selected,FeemApp.getInstance().getApplicationContext().getTheme()));
            } else if (selected.equalsIgnoreCase("true")) {
		        selectIcon.setImageDrawable(FeemApp.getInstance().getResources().getDrawable(R.drawable.selected));
            } else {
                selectIcon.setImageDrawable(null);
            }

        }

        if(type.equalsIgnoreCase("peers")) {
            String selected = DataStore.get("contacts", itemId, "selected");
            if (selected == null) {
                selected = "false";
            }
            if (selected.equalsIgnoreCase("true")) {
                icon.setText(Icons.checked);
            } else {
                icon.setText(Icons.unchecked);
            }
            title.setText(MediaUtils.getDisplayName(itemId));
        }

        if(type.equalsIgnoreCase("messages")) {
            String status = DataStore.get("messages", itemId, "status");
            // A message with no status yet is treated as sending. Only "sent" shows done; every
            // other status shows the pause glyph.
            if(status == null) {
                 status = "sending";
            }
            (new StringBuilder()).append("status of ").append(itemId).append(" is ").append(status);
            if(status.equalsIgnoreCase("sent")) {
                icon.setText(Icons.doneIcon);
            } else {
                icon.setText(Icons.pauseAll);
            }
        }

        if(type.equalsIgnoreCase("uploads")) {
            String filename = DataStore.get("uploads", itemId, "filename");
            title.setText(filename);

            fileSize = 0;
            try { fileSize = Long.parseLong(DataStore.get("uploads", itemId, "filesize")); }
            catch(Exception ex) {}

            String status = DataStore.get("uploads", itemId, "status");

            // bytesSent first holds the raw count from "bytessent" and is then replaced by the
            // percentage, so 300 of 1200 bytes gives 25. If either value is missing or 0, the
            // percentage is forced to 0.
            bytesSent = 0;
            try {
                bytesSent = Long.parseLong(DataStore.get("uploads", itemId, "bytessent"));
            } catch(Exception ex) {
            }
            if(bytesSent > 0 && fileSize > 0) {
                bytesSent = 100 * bytesSent / fileSize;
            } else {
                bytesSent = 0;
            }

            progressBar.setProgress((int)bytesSent);

            // The pause glyph is the default: "uploaded" shows done and "sending" shows the
            // uploads glyph.
            icon.setText(Icons.pauseAll);

            if(status.equalsIgnoreCase("uploaded")) {
                icon.setText(Icons.doneIcon);
            }

            if(status.equalsIgnoreCase("sending")) {
                icon.setText(Icons.uploads);
            }

            // The second description line names the receiving node.
            String nodeto = DataStore.get("uploads", itemId, "nodeto");
            String toName = MediaUtils.getDisplayName(nodeto);
            description.setText((new StringBuilder()).append(MediaUtils.formatByteCount(fileSize)).append("\n").append(toName).toString());

        }
    }
}
