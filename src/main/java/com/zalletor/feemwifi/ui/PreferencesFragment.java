/*
 * Shows the settings screen defined in R.xml.preferences and keeps it in step with AppSettings.
 * onResume fills the downloads-path and alias summaries, draws the cached avatar, and wires click
 * listeners for the folder browser, the store page and an avatar image pick. onPause undoes the
 * preference-change registration that onResume makes. A picked image returns through
 * onActivityResult, which saves it as the avatar file and shows it as the preference icon. While
 * the screen is resumed, every shared-preference change re-reads both summaries.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class PreferencesFragment extends android.preference.PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onResume and read by onActivityResult. The avatar pick that leads there is only wired
     * to this preference in onResume, so the field is assigned before any pick result arrives.
     */
    Preference avatarPreference = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from AvatarPickClickListener; any other code is ignored.
        switch(requestCode) {
            case 0:
                // A cancelled pick leaves the avatar unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = data.getData();
                    // The "_data" column of the media provider holds the file system path of the
                    // picked image.
                    String[] projection = new String[]{"_data"};
                    Cursor cursor = FeemApp.getInstance().getContentResolver().query(imageUri, projection, null, null, null);

                    String imagePath = null;
                    try {
                        cursor.moveToFirst();
                        imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    } catch (Exception e) {
                        // no cursor, no row or no path column: there is no file to decode
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // A missing or empty path skips the save, so the avatar file and the icon stay
                    // as they were.
                    if (imagePath != null && imagePath.length() != 0) {
                        try {
                            AppSettings.getInstance();
                            File avatarFile = AppSettings.getAvatarFile();
                            FileOutputStream stream = new FileOutputStream(avatarFile);
                            // The picked file is decoded with 300 by 300 as the requested size
                            // before it is written out.
                            Bitmap bitmap = MediaUtils.decodeSampledFile(new File(imagePath), 300, 300);
                            // PNG is lossless, so compress ignores the quality argument of 0.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                            stream.close();
                            Resources resources = this.getResources();
                            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                            // Preference.setIcon exists only from API 11 (Honeycomb). On older
                            // devices the file is still written, but no icon is shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                this.avatarPreference.setIcon(drawable);
                            }
                        } catch (Throwable e) {
                            // Any failure while decoding, writing or drawing is only printed, and
                            // the icon stays as it was.
                            e.printStackTrace();
                        }
                    }
                }

                return;
            default:
                return;
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The key is not checked. Any change re-reads both summaries from AppSettings, so a new
        // downloads path or alias shows at once.
        getPreferenceScreen().findPreference(AppSettings.keyDownloadsPath).setSummary(AppSettings.getInstance().getDownloadsDirectory());
        getPreferenceScreen().findPreference(AppSettings.keyUserAlias).setSummary(AppSettings.getInstance().getUserAlias());
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getPreferenceScreen() != null) {
            // The listener is registered here and unregistered in onPause, so the summaries update
            // only while this screen is resumed.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            Preference downloadsPreference = getPreferenceScreen().findPreference(AppSettings.keyDownloadsPath);
            downloadsPreference.setSummary(AppSettings.getInstance().getDownloadsDirectory());
            // The click listeners are created anew on every resume and replace the ones set
            // before.
            downloadsPreference.setOnPreferenceClickListener(new FolderBrowserClickListener(this));
            getPreferenceScreen().findPreference(AppSettings.keyUserAlias).setSummary(AppSettings.getInstance().getUserAlias());
            getPreferenceScreen().findPreference("feempro").setOnPreferenceClickListener(new ProUpgradeClickListener(this));
            this.avatarPreference = getPreferenceScreen().findPreference(AppSettings.keyUserAvatar);
            AppSettings.getInstance();
            // The icon starts out as the avatar MediaUtils returns for this device's id.
            Bitmap avatar = MediaUtils.getCachedAvatar(AppSettings.getDeviceId());
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), avatar);
            // Same API limit as in onActivityResult.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.avatarPreference.setIcon(drawable);
            }

            // A click here starts the image pick, whose result arrives in onActivityResult as
            // request code 0.
            this.avatarPreference.setOnPreferenceClickListener(new AvatarPickClickListener(this));
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // This uses the same guard as onResume, so the unregister mirrors the registration made
        // there.
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

    }
}
