// Stand-in for the storage-volume entry of the volumes helper library the app used: one mounted
// storage volume, by its root directory.
package device.storage.volumes;

import java.io.File;

public final class StorageVolume {

    private final File directory;

    StorageVolume(File directory) {
        this.directory = directory;
    }

    /** The volume's root directory, e.g. the external storage root. */
    public File getDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return directory.getAbsolutePath();
    }
}
