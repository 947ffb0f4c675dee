/*
 * Keeps the app's settings in the default SharedPreferences, fetched lazily and shared through the
 * one instance held by SettingsHolder. The alias and installation date getters fill in a value and
 * store it on first read, so it stays stable afterwards. The file helpers build the avatar,
 * download and temp paths, and the download and temp paths rest on the directory that
 * getDownloadsDirectory picks through a chain of fallbacks.
 */
package com.zalletor.feemwifi.messaging;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zalletor.feemwifi.FeemApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public final class AppSettings
{
    public static String keyUserAlias;
    public static String keyUserAvatar;
    public static String keyAutoAcceptDownloads;
    public static String keyDownloadsPath;
    public static String keyOldIp;
    public static String keyInstallationDate;
    public static String keyUserAlreadyRated;
    public static String keyLaunchCount;
    private SharedPreferences preferences;
    private static Calendar cachedInstallDate;
    
    /**
     * The holder's field is set once, when SettingsHolder is first loaded, so every caller gets
     * the same object.
     */
    public static AppSettings getInstance() {
        return SettingsHolder.instance;
    }
    
    AppSettings(final byte unused) {
        this();
    }
    
    private AppSettings() {
        this.preferences = null;
    }
    
    /**
     * Synchronized so that callers racing on the first call fetch the preferences once; later
     * calls return the cached object.
     */
    public final synchronized SharedPreferences getPreferences() {
        if (this.preferences == null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(FeemApp.getInstance());
        }
        return this.preferences;
    }
    
    public final void putString(final String key, final String value) {
        // commit writes to disk before returning, so the value is stored by the time the caller
        // goes on.
        this.getPreferences().edit().putString(key, value).commit();
    }
    
    public static String getDeviceId() {
        return DeviceInfo.getUniqueId();
    }
    
    public final String getUserAlias() {
        String val = this.getPreferences().getString(AppSettings.keyUserAlias, null);
        // A missing or empty alias is replaced by a generated one and stored, so later calls
        // return the same name.
        if (val == null || val.length() <= 0) {
            val = DeviceInfo.generateRandomName();
            this.putString(AppSettings.keyUserAlias, val);
        }
        return val;
    }
    
    public final Calendar getInstallationDate() {
        if (AppSettings.cachedInstallDate != null) {
            return AppSettings.cachedInstallDate;
        }
        // Zero is the stored default, so it marks a first run: the current time is saved then, and
        // later runs read it back.
        long time = this.getPreferences().getLong(AppSettings.keyInstallationDate, 0L);
        if (time == 0L) {
            final Calendar cal = Calendar.getInstance();
            time = cal.getTimeInMillis();
            this.getPreferences().edit().putLong(AppSettings.keyInstallationDate, time).commit();
        }
        (AppSettings.cachedInstallDate = Calendar.getInstance()).setTimeInMillis(time);
        return AppSettings.cachedInstallDate;
    }
    
    public final long getLaunchCount() {
        return this.getPreferences().getLong(AppSettings.keyLaunchCount, 0L);
    }
    
    public final boolean isAutoAcceptDownloads() {
        // Downloads are accepted automatically until the setting is stored as false.
        return this.getPreferences().getBoolean(AppSettings.keyAutoAcceptDownloads, true);
    }
    
    public final void setAutoAcceptDownloads(final boolean auto) {
        this.getPreferences().edit().putBoolean(AppSettings.keyAutoAcceptDownloads, auto).commit();
    }
    
    public static File getAvatarFile() {
        // The avatar lives at <files dir>/Feem/avatars/myavatar.png and is drawn from the device
        // id only when absent; if drawing or writing fails the error is printed and the File is
        // still returned, possibly for a file that does not exist.
        final String path = FeemApp.getInstance().getFilesDir().getAbsolutePath() + "/Feem/avatars/";
        new File(path).mkdirs();
        final File file = new File(path, "myavatar.png");
        if (!file.exists()) {
            try {
                final Bitmap bitmap = MediaUtils.createAvatarBitmap(getDeviceId());
                final FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    public final String getDownloadFile(final String hash) {
        // The hash is used as the file name under the downloads directory: for /sdcard/Download
        // and hash abc the result is /sdcard/Download/abc, with parent folders created first.
        final File outputFile = new File(this.getDownloadsDirectory(), hash);
        outputFile.getParentFile().mkdirs();
        return outputFile.getAbsolutePath();
    }
    
    public final String getTempFilePath(final String dstFile) {
        final String storeFile = this.getDownloadFile(dstFile);
        final File storeFileObject = new File(storeFile);
        final String storeFileName = storeFileObject.getName();
        // The temp file sits beside the final one: for a final name a.zip it is .temp_a.zip.tmp in
        // the same folder.
        final String tempPath = storeFileObject.getParentFile().getAbsolutePath() + "/" + ".temp_" + storeFileName + ".tmp";
        return tempPath;
    }
    
    public final String getDownloadsDirectory() {
        // A stored path wins; otherwise the public Downloads folder is used, and a path that is
        // missing or not both readable and writable gets one mkdirs attempt.
        String directory = this.getPreferences().getString(AppSettings.keyDownloadsPath, null);
        if (directory == null) {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        final File test = new File(directory);
        if (!test.exists() || !test.canWrite() || !test.canRead()) {
            try {
                test.mkdirs();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // fall back to public downloads, then external storage, then app-private storage
        final File test2 = new File(directory);
        if (!test2.exists() || !test2.canWrite() || !test2.canRead()) {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        final File test3 = new File(directory);
        if (!test3.exists() || !test3.canWrite() || !test3.canRead()) {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        final File test4 = new File(directory);
        if (!test4.exists() || !test4.canWrite() || !test4.canRead()) {
            // This last choice is returned without an access check and, unlike the others, ends
            // with a separator.
            directory = FeemApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "LocalStorage" + File.separator;
            final File test5 = new File(directory);
            if (!test5.exists()) {
                test5.mkdirs();
            }
        }
        return directory;
    }
    
    static {
        // These strings are the keys under which values are stored, so changing one leaves earlier
        // saved values unread.
        AppSettings.keyUserAlias = "userAlias";
        AppSettings.keyUserAvatar = "userAvatar";
        AppSettings.keyAutoAcceptDownloads = "SETTINGS_AUTO_ACCEPT_DOWNLOADS";
        AppSettings.keyDownloadsPath = "downloadsPath";
        AppSettings.keyOldIp = "oldIP";
        AppSettings.keyInstallationDate = "SETTING_INSTALLATION_DATE";
        AppSettings.keyUserAlreadyRated = "SETTINGS_USER_ALREADY_RATED";
        AppSettings.keyLaunchCount = "SETTINGS_NUMBER_OF_TIMES_LAUNCHED";
        AppSettings.cachedInstallDate = null;
    }
}
