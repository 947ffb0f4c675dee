// Stand-in for the storage-volumes helper library the app used: lists the mounted volumes the framework's
// android.os.storage.StorageManager reports, or the external storage directory when it reports none.
package device.storage.volumes;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();
    private static StorageVolume[] volumes;

    private StorageManager() {
    }

    /** Re-reads the volume list (with the running application's context) and returns the helper. */
    public static StorageManager getInstance() {
        StorageVolume[] found = readVolumes(ActivityThread.currentApplication());
        synchronized (StorageManager.class) {
            volumes = found;
        }
        return INSTANCE;
    }

    /** The volumes read by the last getInstance(), read now if it never ran; never null. */
    public static StorageVolume[] getVolumes() {
        synchronized (StorageManager.class) {
            if (volumes == null) {
                volumes = readVolumes(ActivityThread.currentApplication());
            }
            return volumes.clone();
        }
    }

    private static StorageVolume[] readVolumes(Context context) {
        List<StorageVolume> result = new ArrayList<StorageVolume>();
        android.os.storage.StorageManager framework = context == null
                ? null : context.getSystemService(android.os.storage.StorageManager.class);
        if (framework != null) {
            for (android.os.storage.StorageVolume v : framework.getStorageVolumes()) {
                String state = v.getState();
                File dir = v.getDirectory();
                if (dir != null && (Environment.MEDIA_MOUNTED.equals(state)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                    result.add(new StorageVolume(dir));
                }
            }
        }
        if (result.isEmpty()) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                result.add(new StorageVolume(external));
            }
        }
        return result.toArray(new StorageVolume[0]);
    }
}
