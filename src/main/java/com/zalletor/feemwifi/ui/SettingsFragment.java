/*
 * Settings page for the user's alias, downloads folder, auto-accept downloads flag and avatar,
 * plus an upgrade button shown only after MediaUtils reports the trial expired. onCreateView fills
 * each control from AppSettings and then attaches its listener; the avatar image's click listener
 * is ImagePickClickListener. onActivityResult treats request code 0 as a picked image: it resolves
 * the image's file path, writes it through decodeSampledFile as PNG to the AppSettings avatar file
 * and shows it.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class SettingsFragment extends Fragment {

	/**
	 * Returns the PreferencesFragment kept in SettingsFragmentHolder, not an instance of this
	 * class.
	 */
	public static PreferencesFragment getSettings() {
		return SettingsFragmentHolder.settingsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_settings, container, false);

		TextView upgradeButton = (TextView) view.findViewById(R.id.btnUpgradeToFeemPRO);
		upgradeButton.setOnClickListener(new MarketLinkClickListener(this));

		// INVISIBLE rather than GONE, so the button keeps its space in the layout.
		if (MediaUtils.isTrialExpired()) {
			upgradeButton.setVisibility(View.VISIBLE);
		} else {
			upgradeButton.setVisibility(View.INVISIBLE);
		}

		avatarView = (ImageView) view.findViewById(R.id.userAvatar);
		Bitmap avatar = MediaUtils.getCachedAvatar(AppSettings.getInstance().getDeviceId());
		avatarView.setImageBitmap(avatar);
		View.OnClickListener listener = new ImagePickClickListener(this);
		avatarView.setOnClickListener(listener);

		EditText myEditText = (EditText) view.findViewById(R.id.editUserAlias);
		// The text is set before the watcher is attached, so loading the stored alias does not
		// trigger the watcher.
		myEditText.setText(AppSettings.getInstance().getUserAlias());

		myEditText.addTextChangedListener(new SavePrefTextWatcher(this));

		EditText downloads = (EditText) view.findViewById(R.id.editDownloadsFolder);
		downloads.setTextColor(view.getResources().getColor(  R.color.black ));
		downloads.setText(AppSettings.getInstance().getDownloadsDirectory());
		downloads.addTextChangedListener(new FilePathTextWatcher(this));

		CheckBox autoAcceptDownload = (CheckBox) view.findViewById(R.id.chkBoxAutoAcceptDownloads);
		// The checked state is set before the listener is attached, so mirroring the stored
		// setting does not fire it.
		if (AppSettings.getInstance().isAutoAcceptDownloads()) {
			autoAcceptDownload.setChecked(true);
		}  else {
			autoAcceptDownload.setChecked(false);
		}
		autoAcceptDownload.setOnCheckedChangeListener(new ToggleCheckedListener(this));
		
		return view;

	}

	ImageView avatarView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// Anything but RESULT_OK leaves the avatar unchanged.
			if (resultCode != Activity.RESULT_OK) {
				// couldn't get a picture
				break;
			}

			// The picked content URI is resolved to a file path through its DATA column.
			Uri macroSelectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = FeemApp.getInstance().getContentResolver().query(macroSelectedImage, filePathColumn, null,
					null, null);
			String picturePath = null;
			try {
				// Only the first row is read. A null data intent would throw before this point.
				cursor.moveToFirst();
				picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

			} catch (Exception e) {
				// no cursor, no row or no path column: there is no file to decode
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// Without a usable path the avatar is left as it is.
			if (picturePath == null || picturePath.length() == 0) {
				// couldn't get the real path
				break;
			}

			// Decodes the picture with 300 and 300 as the requested size, overwrites the avatar
			// file with it as PNG, where the quality argument 0 is ignored, then shows it; an
			// IOException is printed and leaves the view unchanged.
			try {
				File file = AppSettings.getInstance().getAvatarFile();
				FileOutputStream out = new FileOutputStream(file);
				Bitmap bmp = MediaUtils.decodeSampledFile(new File(picturePath), 300, 300);
				bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
				out.close();
				avatarView.setImageBitmap(bmp);

			} catch (IOException e) {
				e.printStackTrace();
			}
		// Case 0 falls through to here, which only breaks.
		default:
			break;
		}
	}

}
