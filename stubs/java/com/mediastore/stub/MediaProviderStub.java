/*
 * Stand-in for Android's media provider (MediaStore, authority "media"). There is no media scanner
 * on the JVM, so every query walks the files under external storage
 * (Environment.getExternalStorageDirectory(), recursively, hidden folders skipped) and answers the
 * app's MediaStore queries with the columns it reads. Register it in tests with
 * Robolectric.setupContentProvider(MediaProviderStub.class, "media").
 *
 * URIs ("external" may be any volume name; "internal" is always empty):
 *   content://media/external/images/media[/<id>]   jpg jpeg png gif bmp webp
 *   content://media/external/audio/media[/<id>]    mp3 ogg m4a wav flac aac
 *   content://media/external/video/media[/<id>]    mp4 3gp mkv webm avi
 *   content://media/external/file[/<id>]           every file
 *   content://media/external/images/thumbnails, .../video/thumbnails: empty cursors
 *   content://media/external/audio/albumart/<album_id>: openFile only (see below)
 *
 * There are no tags to read, so: title = file name without extension, album = parent folder name,
 * artist = the folder above the album when the file lies at Music/<artist>/<album>/... under the
 * storage root (else "<unknown>"), track = 0, duration = 0 (these five on audio rows only, null on
 * others); date_taken/datetaken = lastModified in
 * ms, date_added/date_modified = lastModified in seconds. _id is a positive int made from the
 * path's hash (stable while the path stays), album_id likewise from the album folder.
 * Album art is a cover image lying in the album folder (albumart/cover/folder/front.*, else the
 * first image there), as the old media scanner did.
 * Selection: only "column=?" / "column = 'value'" terms joined by AND. Sort order: comma list of
 * "column [ASC|DESC]", optionally followed by "LIMIT n".
 */
package com.mediastore.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProviderStub extends ContentProvider {

    static final int TYPE_NONE = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    static final int TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    static final int TYPE_AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    /** Not a MediaStore media_type: marks the files collection, which holds every kind. */
    private static final int ANY = -1;

    static final String UNKNOWN = "<unknown>";

    static final String[] ALL_COLUMNS = {
            "_id", "_data", "_display_name", "title", "date_taken", "datetaken", "date_added",
            "date_modified", "mime_type", "_size", "artist", "album", "album_id", "duration", "track",
            "media_type", "bucket_display_name"};

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"},
                {"mp3", "audio/mpeg"}, {"ogg", "audio/ogg"}, {"m4a", "audio/mp4"}, {"wav", "audio/x-wav"},
                {"flac", "audio/flac"}, {"aac", "audio/aac"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"},
                {"webm", "video/webm"}, {"avi", "video/avi"}};
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    private static final Pattern LIMIT = Pattern.compile("(?i)^(.*?)\\s*\\bLIMIT\\s+(\\d+)\\s*$");
    private static final Pattern SORT_TERM = Pattern.compile("(?i)^\\s*(\\w+)\\s*(ASC|DESC)?\\s*$");
    private static final Pattern WHERE_TERM =
            Pattern.compile("(?i)^\\s*(\\w+)\\s*=\\s*(\\?|'((?:[^']|'')*)'|-?\\d+)\\s*$");

    /** Ids handed out so far, both ways; filled by every scan. */
    private final Map<String, Integer> idByPath = new HashMap<>();
    private final Map<Integer, String> pathById = new HashMap<>();
    private final Map<String, Integer> albumIdByDir = new HashMap<>();
    private final Map<Integer, String> albumDirById = new HashMap<>();

    /** What a URI names: a collection (kind), maybe one row of it (id), or album art. */
    private static final class Target {
        int kind;
        long id = -1;
        boolean empty;     // internal volume, thumbnails
        boolean albumArt;
    }

    /** One file seen by a scan; its values are read once, so a sort sees them hold still. */
    private final class Row {
        final File file;
        final int id;
        final int mediaType;
        private final Map<String, Object> values = new HashMap<>();

        Row(File file) {
            this.file = file;
            this.id = idFor(file.getAbsolutePath(), idByPath, pathById);
            this.mediaType = mediaTypeOf(file.getName());
        }

        Object value(String column) {
            if (!values.containsKey(column)) {
                values.put(column, read(column));
            }
            return values.get(column);
        }

        private Object read(String column) {
            String name = file.getName();
            switch (column) {
                case "_id":
                    return (long) id;
                case "_data":
                    return file.getAbsolutePath();
                case "_display_name":
                    return name;
                case "title":
                    int dot = name.lastIndexOf('.');
                    return dot > 0 ? name.substring(0, dot) : name;
                case "date_taken":
                case "datetaken":
                    return file.lastModified();
                case "date_added":
                case "date_modified":
                    return file.lastModified() / 1000;
                case "mime_type":
                    return mimeTypeOf(name);
                case "_size":
                    return file.length();
                case "media_type":
                    return (long) mediaType;
                case "bucket_display_name":
                    File parent = file.getParentFile();
                    return parent == null ? null : parent.getName();
                // An unknown column name in the projection, selection or sort order gives null
                // here. The real provider's SQLite query fails instead on a column it does not
                // have.
                default:
                    break;
            }
            if (mediaType != TYPE_AUDIO) {
                return null;
            }
            switch (column) {
                case "artist":
                    return artistOf(file);
                case "album":
                    return albumOf(file);
                case "album_id":
                    File dir = file.getParentFile();
                    return dir == null ? null : (long) idFor(dir.getAbsolutePath(), albumIdByDir, albumDirById);
                case "duration":
                case "track":
                    return 0L;
                default:
                    return null;
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = parse(uri);
        if (target.albumArt) {
            throw new IllegalArgumentException("Album art is only opened, not queried: " + uri);
        }
        String[] columns = projection == null ? ALL_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (target.empty) {
            return cursor;
        }

        List<Row> rows = new ArrayList<>();
        for (Row row : scan()) {
            if (target.kind != ANY && row.mediaType != target.kind) {
                continue;
            }
            if (target.id >= 0 && row.id != target.id) {
                continue;
            }
            rows.add(row);
        }
        rows = select(rows, selection, selectionArgs);

        int limit = Integer.MAX_VALUE;
        String order = sortOrder;
        if (order != null) {
            Matcher m = LIMIT.matcher(order);
            if (m.matches()) {
                order = m.group(1);
                limit = Integer.parseInt(m.group(2));
            }
        }
        if (order != null && !order.trim().isEmpty()) {
            rows.sort(comparator(order));
        }

        for (Row row : rows) {
            if (limit-- <= 0) {
                break;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.value(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileFor(parse(uri));
        if (file == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // A collection URI has no row id, so fileFor gives null and this stub answers null. The
        // real provider answers such a URI with a directory MIME type, such as
        // "vnd.android.cursor.dir/image" for the images collection.
        try {
            File file = fileFor(parse(uri));
            return file == null ? null : mimeTypeOf(file.getName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Every write throws UnsupportedOperationException in this stub, unlike the real media
     * provider, which adds, removes and changes rows through insert, delete and update.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    // --- URIs -------------------------------------------------------------------------------

    private static Target parse(Uri uri) {
        List<String> segments = uri.getPathSegments();
        Target target = new Target();
        if (!"media".equals(uri.getAuthority()) || segments.size() < 2) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        String collection = segments.get(1);
        int next = 2;
        switch (collection) {
            case "file":
                target.kind = ANY;
                break;
            case "images":
            case "audio":
            case "video":
                if (segments.size() < 3) {
                    throw new IllegalArgumentException("Unknown URL " + uri);
                }
                target.kind = collection.equals("images") ? TYPE_IMAGE
                        : collection.equals("audio") ? TYPE_AUDIO : TYPE_VIDEO;
                String table = segments.get(2);
                next = 3;
                if (table.equals("thumbnails")) {
                    target.empty = true;
                } else if (table.equals("albumart") && target.kind == TYPE_AUDIO) {
                    target.albumArt = true;
                } else if (!table.equals("media")) {
                    throw new IllegalArgumentException("Unknown URL " + uri);
                }
                break;
            // Only the files, images, audio and video collections are served here. Other
            // collections of the real provider, such as audio albums, artists, genres and
            // playlists, throw IllegalArgumentException here as unknown URLs.
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (segments.size() > next + 1) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (segments.size() == next + 1) {
            try {
                target.id = Long.parseLong(segments.get(next));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }
        if (segments.get(0).equals("internal")) {
            target.empty = true;
        }
        return target;
    }

    /** The file a one-row URI (or an album art URI) stands for, or null. */
    private File fileFor(Target target) {
        if (target.id < 0 || target.empty) {
            return null;
        }
        if (target.albumArt) {
            String dir = lookUp(albumDirById, target.id);
            return dir == null ? null : coverIn(new File(dir));
        }
        String path = lookUp(pathById, target.id);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || (target.kind != ANY && mediaTypeOf(file.getName()) != target.kind)) {
            return null;
        }
        return file;
    }

    /** Looks an id up, scanning once more when it is not known yet (e.g. a new file). */
    private String lookUp(Map<Integer, String> byId, long id) {
        if (id > Integer.MAX_VALUE) {
            return null;
        }
        synchronized (this) {
            String found = byId.get((int) id);
            if (found != null) {
                return found;
            }
        }
        for (Row row : scan()) {
            row.value("album_id");  // hands out the album ids as well
        }
        synchronized (this) {
            return byId.get((int) id);
        }
    }

    // --- files ------------------------------------------------------------------------------

    private List<Row> scan() {
        List<Row> rows = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            walk(root, rows);
        }
        return rows;
    }

    private void walk(File dir, List<Row> rows) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    walk(child, rows);
                }
            } else if (child.isFile()) {
                rows.add(new Row(child));
            }
        }
    }

    /** A positive int from the key's hash, moved on past ids already given to other keys. */
    private synchronized int idFor(String key, Map<String, Integer> ids, Map<Integer, String> keys) {
        Integer known = ids.get(key);
        if (known != null) {
            return known;
        }
        int id = key.hashCode() & 0x7fffffff;
        if (id == 0) {
            id = 1;
        }
        while (keys.containsKey(id)) {
            id = id == Integer.MAX_VALUE ? 1 : id + 1;
        }
        ids.put(key, id);
        keys.put(id, key);
        return id;
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String mimeTypeOf(String name) {
        return MIME_TYPES.get(extensionOf(name));
    }

    static int mediaTypeOf(String name) {
        String mime = mimeTypeOf(name);
        if (mime == null) {
            return TYPE_NONE;
        }
        return mime.startsWith("image/") ? TYPE_IMAGE : mime.startsWith("audio/") ? TYPE_AUDIO : TYPE_VIDEO;
    }

    /** Folder names from the storage root down to the file's folder; null when outside it. */
    private static List<String> foldersOf(File file) {
        File root = Environment.getExternalStorageDirectory();
        List<String> folders = new ArrayList<>();
        for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
            if (root != null && dir.getAbsoluteFile().equals(root.getAbsoluteFile())) {
                return folders;
            }
            folders.add(0, dir.getName());
        }
        return null;
    }

    static String albumOf(File file) {
        List<String> folders = foldersOf(file);
        if (folders == null) {
            File parent = file.getParentFile();
            return parent == null ? UNKNOWN : parent.getName();
        }
        return folders.isEmpty() ? UNKNOWN : folders.get(folders.size() - 1);
    }

    static String artistOf(File file) {
        List<String> folders = foldersOf(file);
        if (folders != null && folders.size() >= 3 && folders.get(0).equalsIgnoreCase("Music")) {
            return folders.get(folders.size() - 2);
        }
        return UNKNOWN;
    }

    private static File coverIn(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        File first = null;
        for (File file : files) {
            if (!file.isFile() || mediaTypeOf(file.getName()) != TYPE_IMAGE) {
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String preferred : new String[] {"albumart", "cover", "folder", "front"}) {
                if (name.startsWith(preferred + ".")) {
                    return file;
                }
            }
            if (first == null) {
                first = file;
            }
        }
        return first;
    }

    // --- selection and order ----------------------------------------------------------------

    private static List<Row> select(List<Row> rows, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return rows;
        }
        List<String[]> terms = new ArrayList<>();  // column, wanted value
        int arg = 0;
        for (String part : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = WHERE_TERM.matcher(part);
            if (!m.matches()) {
                // Anything but equality terms joined by AND throws here, for example OR, LIKE, IN
                // or a comparison such as "_size > ?". The real provider hands the whole selection
                // to SQLite, which evaluates such terms.
                throw new IllegalArgumentException("The media stand-in cannot evaluate: " + selection);
            }
            String wanted;
            if (m.group(2).equals("?")) {
                if (args == null || arg >= args.length) {
                    throw new IllegalArgumentException("Missing selection argument in: " + selection);
                }
                wanted = args[arg++];
            } else if (m.group(3) != null) {
                wanted = m.group(3).replace("''", "'");
            } else {
                wanted = m.group(2);
            }
            terms.add(new String[] {m.group(1), wanted});
        }
        List<Row> selected = new ArrayList<>();
        for (Row row : rows) {
            boolean matches = true;
            for (String[] term : terms) {
                Object value = row.value(term[0]);
                if (value == null || !String.valueOf(value).equals(term[1])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                selected.add(row);
            }
        }
        return selected;
    }

    private static Comparator<Row> comparator(String order) {
        Comparator<Row> result = null;
        for (String term : order.split(",")) {
            Matcher m = SORT_TERM.matcher(term);
            if (!m.matches()) {
                // Only bare column names with an optional ASC or DESC are accepted. A COLLATE
                // clause or an expression throws here, while the real provider passes the sort
                // order to SQLite.
                throw new IllegalArgumentException("The media stand-in cannot sort by: " + order);
            }
            String column = m.group(1);
            boolean descending = "DESC".equalsIgnoreCase(m.group(2));
            Comparator<Row> byColumn = (a, b) -> compareValues(a.value(column), b.value(column));
            if (descending) {
                byColumn = byColumn.reversed();
            }
            result = result == null ? byColumn : result.thenComparing(byColumn);
        }
        return result;
    }

    /** SQLite's order: NULL first, numbers by value, text by its characters. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Long != b instanceof Long) {
            return a instanceof Long ? -1 : 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}
