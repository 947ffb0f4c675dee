/*
 * Builds the file browser's rows on a background thread from FileBrowserFragment's current
 * directory. With no directory it builds a start page of recent files, shortcut folders and
 * storage roots. Otherwise it lists the directory's readable entries: folders first, then files
 * grouped by extension. While building, it refills FileBrowserFragment.selectionsByDir with one
 * path list per section title, and the fragment's selection code looks these up by the same title.
 */
package com.zalletor.feemwifi.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.MediaUtils;

import device.storage.volumes.StorageManager;
import device.storage.volumes.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

final class FileBrowserLoader extends android.content.AsyncTaskLoader
{
    @Override
    public final Object loadInBackground()
    {
        return loadItems();
    }

    public FileBrowserLoader()
    {
        super(FeemApp.getInstance());
        // Before the loader has started, this only flags the content as changed; the actual loads
        // come from onStartLoading below.
        onContentChanged();
    }

    @Override
    protected final void onStartLoading()
    {
        super.onStartLoading();
        // Each start forces a fresh load, so returning to the browser always rereads the disk
        // rather than reusing a cached list.
        forceLoad();
    }

    private static List loadItems()
    {
        ArrayList<String> paths = new ArrayList<>();
        // The directory is read once, so a whole build describes a single directory even if
        // navigation changes it meanwhile.
        File currentDir = FileBrowserFragment.getInstance().currentDir;
        List<ListItem> items = new ArrayList<>();
        // The map is cleared before rebuilding, so no section paths from the previous directory
        // survive into this list.
        FileBrowserFragment.selectionsByDir.clear();
        if (currentDir == null)
        {
            // Start page: recent files, shortcuts and storage roots
            String recentTitle = FeemApp.getInstance().getString(R.string.RECENT_ITEMS);
            // Header rows use type 10 and carry the section title in id and subtitle; entry rows
            // use type 11 and carry the absolute path in subtitle and data.
            ListItem recentHeader = new ListItem();
            recentHeader.type = 10;
            recentHeader.id = recentTitle;
            recentHeader.subtitle = recentTitle;
            items.add(recentHeader);
            List<String> recentPaths = new ArrayList<>();
            ContentResolver resolver;
            // The shared recent list is copied under its own lock, so other threads cannot change
            // it mid-iteration. Its entries come before any MediaStore results.
            synchronized (FileBrowserFragment.recentFiles)
            {
                for (String s : (LinkedList<String>) FileBrowserFragment.recentFiles)
                {
                    recentPaths.add(s);
                }
                resolver = null;
            }
            try
            {
                // When the fragment is not attached, getActivity returns null and this throws;
                // resolver then stays null and only the in-app recent list is used.
                resolver = FileBrowserFragment.getInstance().getActivity().getContentResolver();
            }
            catch (Exception exception)
            {
                // no activity attached yet
            }
            // MediaStore.Files exists only from Honeycomb (API 11) on, so older devices skip the
            // query.
            if (resolver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                Uri contentUri = MediaStore.Files.getContentUri("external");
                String[] projection = {"_data"};
                Cursor cursor = null;
                try
                {
                    // Appending "LIMIT 30" to the sort order caps the result at the 30 most
                    // recently modified entries.
                    cursor = resolver.query(contentUri, projection, null, null, "date_modified DESC LIMIT 30");
                    paths = new ArrayList<>();
                    while (cursor.moveToNext())
                    {
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        // Duplicates are skipped, so a file in both sources appears once, at its
                        // position from the in-app list.
                        if (!recentPaths.contains(path))
                        {
                            recentPaths.add(path);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // A failed query keeps whatever paths were gathered so far, and the page is
                    // still built from them.
                    exception.getMessage();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            for (String s : recentPaths)
            {
                File file = new File(s);
                // This excludes directories, hidden files, paths with a dot-prefixed component,
                // cache, logs and app-private data. Example: "/sdcard/Android/data/x/cache/a.jpg"
                // is dropped by the cache rule, while "/sdcard/Android/data/x/files/a.jpg" passes
                // because it contains "/files/".
                if (!file.isDirectory() && !file.isHidden() && !s.contains("/.") && !s.contains("/cache/")
                        && (!s.contains("/Android/data/") || s.contains("/files/")) && !s.contains("/logs/")
                        && !s.contains(".log") && file.exists())
                {
                    ListItem item = new ListItem();
                    item.type = 11;
                    item.title = file.getName();
                    item.subtitle = file.getAbsolutePath();
                    item.data = file.getAbsolutePath();
                    item.details = MediaUtils.formatByteCount(file.length());
                    items.add(item);
                    paths.add(item.subtitle);
                }
            }
            // The same list object is also stored under the key "shortcuts".
            FileBrowserFragment.selectionsByDir.put(recentTitle, paths);
            LinkedList<File> dirs = new LinkedList<>();
            FileBrowserFragment.selectionsByDir.put("shortcuts", paths);
            dirs.clear();
            String shortcutsTitle = FeemApp.getInstance().getString(R.string.SHORTCUTS);
            ListItem shortcutsHeader = new ListItem();
            shortcutsHeader.type = 10;
            shortcutsHeader.id = shortcutsTitle;
            shortcutsHeader.subtitle = shortcutsTitle;
            items.add(shortcutsHeader);
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
            ArrayList<String> shortcutPaths = new ArrayList<>();
            // The Downloads shortcut is added without an existence check; its path comes from
            // AppSettings.
            ListItem downloadsItem = new ListItem();
            downloadsItem.type = 11;
            downloadsItem.title = "Feem Downloads";
            downloadsItem.details = FeemApp.getInstance().getString(R.string.FOLDER);
            downloadsItem.subtitle = AppSettings.getInstance().getDownloadsDirectory();
            downloadsItem.data = AppSettings.getInstance().getDownloadsDirectory();
            items.add(downloadsItem);
            shortcutPaths.add(downloadsItem.subtitle);
            for (File file : dirs)
            {
                // Public folders are listed only if they exist and are readable, so a missing
                // Movies folder simply produces no row.
                if (file.exists() && file.canRead())
                {
                    ListItem item = new ListItem();
                    item.type = 11;
                    item.title = file.getName();
                    item.details = FeemApp.getInstance().getString(R.string.FOLDER);
                    item.subtitle = file.getAbsolutePath();
                    item.data = file.getAbsolutePath();
                    items.add(item);
                    shortcutPaths.add(item.subtitle);
                }
            }
            dirs.clear();
            // Storage roots: the file system root, mounted volumes and app storage dirs
            StorageManager.getInstance();
            // The file system root always comes first, and a null volume array adds nothing after
            // it.
            StorageVolume[] volumes = StorageManager.getVolumes();
            dirs.add(new File("/"));
            if (volumes != null)
            {
                int length = volumes.length;
                for (int i = 0; i < length; i++)
                {
                    dirs.add(volumes[i].getDirectory());
                }
            }
            // getExternalFilesDirs can hold null entries for unavailable volumes; the null check
            // below drops them.
            dirs.addAll(Arrays.asList(ContextCompat.getExternalFilesDirs(FeemApp.getInstance(), null)));
            for (File file : dirs)
            {
                if (file != null)
                {
                    ListItem item = new ListItem();
                    item.type = 11;
                    item.title = file.getAbsolutePath();
                    item.details = FeemApp.getInstance().getString(R.string.FOLDER);
                    item.subtitle = file.getAbsolutePath();
                    item.data = file.getAbsolutePath();
                    // Storage roots get no header of their own: they appear under the shortcuts
                    // header and in its path list.
                    shortcutPaths.add(item.subtitle);
                    items.add(item);
                }
            }
            FileBrowserFragment.selectionsByDir.put(shortcutsTitle, shortcutPaths);
            new StringBuilder("done background for ").append(shortcutPaths.size());
        }
        else
        {
            File[] files = currentDir.listFiles();
            // listFiles returns null for an unreadable or non-directory path. The browser then
            // goes back to its start page, and this load returns null instead of a list.
            if (files == null)
            {
                FileBrowserFragment.getInstance().navigateTo(null);
                items = null;
            }
            else
            {
                // Sorting before grouping means each folder and extension group keeps the
                // comparator's order, because ArrayLists preserve insertion order.
                Arrays.sort(files, FileBrowserFragment.fileComparator);
                System.currentTimeMillis();
                ArrayList<File> folders = new ArrayList<>();
                HashMap<String, ArrayList<File>> filesByExtension = new HashMap<>();
                for (File file : files)
                {
                    // Unreadable entries are dropped entirely, whether they are folders or files.
                    if (file.canRead())
                    {
                        if (file.isDirectory())
                        {
                            folders.add(file);
                        }
                        else
                        {
                            // Files are bucketed by extension. For example, a.txt, b.jpg and c.txt
                            // give "txt" → [a.txt, c.txt] and "jpg" → [b.jpg].
                            String extension = MediaUtils.getFileExtension(file.getName());
                            if (!filesByExtension.containsKey(extension))
                            {
                                filesByExtension.put(extension, new ArrayList<File>());
                            }
                            filesByExtension.get(extension).add(file);
                        }
                    }
                }
                ListItem foldersHeader = new ListItem();
                String foldersTitle = FeemApp.getInstance().getString(R.string.FOLDERS);
                foldersHeader.type = 10;
                foldersHeader.subtitle = foldersTitle;
                foldersHeader.id = FeemApp.getInstance().getString(R.string.FOLDERS);
                items.add(foldersHeader);
                if (currentDir != null && !currentDir.getName().equalsIgnoreCase("/"))
                {
                    // The ".." row points at the parent and is not added to folderPaths, so
                    // selecting the whole Folders section never includes the parent.
                    File parentDir = currentDir.getParentFile();
                    if (parentDir != null)
                    {
                        ListItem parentItem = new ListItem();
                        parentItem.type = 11;
                        parentItem.title = "..";
                        parentItem.subtitle = parentDir.getAbsolutePath();
                        parentItem.data = parentDir.getAbsolutePath();
                        parentItem.details = "parent";
                        items.add(parentItem);
                    }
                }
                ArrayList<String> folderPaths = new ArrayList<>();
                for (File folder : folders)
                {
                    ListItem item = new ListItem();
                    item.type = 11;
                    item.title = folder.getName();
                    item.subtitle = folder.getAbsolutePath();
                    item.data = folder.getAbsolutePath();
                    item.details = FeemApp.getInstance().getString(R.string.FOLDER);
                    items.add(item);
                    folderPaths.add(item.subtitle);
                }
                FileBrowserFragment.selectionsByDir.put(foldersTitle, folderPaths);
                ArrayList<String> extensions = new ArrayList<>();
                extensions.addAll(filesByExtension.keySet());
                // HashMap keys come out in no fixed order, so the extensions are sorted. The
                // example above yields sections jpg, then txt.
                Collections.sort(extensions);
                for (String extension : extensions)
                {
                    ListItem header = new ListItem();
                    header.type = 10;
                    header.subtitle = extension;
                    header.id = extension;
                    items.add(header);
                    ArrayList<String> extensionPaths = new ArrayList<>();
                    for (File file : filesByExtension.get(extension))
                    {
                        ListItem item = new ListItem();
                        item.type = 11;
                        item.title = file.getName();
                        item.subtitle = file.getAbsolutePath();
                        item.data = file.getAbsolutePath();
                        item.details = MediaUtils.formatByteCount(file.length());
                        items.add(item);
                        extensionPaths.add(item.subtitle);
                    }
                    // Each extension's path list is keyed by the same string as its header's id
                    // and subtitle.
                    FileBrowserFragment.selectionsByDir.put(extension, extensionPaths);
                }
            }
        }
        return items;
    }
}
