/*
 * Exercises the settings page through its UI: changing the alias, choosing a downloads folder in
 * the folder browser, turning the automatic acceptance of downloads off and on, picking an avatar
 * image, and the feempro entry. start resets the test storage and launches MainActivity.
 * tapPreference opens the settings page when needed and clicks a preference's list row, and
 * pickFolder drives the folder browser's popup menu. offer sends a file from this device to itself
 * over loopback and waits for its download status, and tearDown closes the activity and clears the
 * shared tables.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.BulkSender;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.MediaUtils;
import com.zalletor.feemwifi.ui.FolderBrowserFragment;
import com.zalletor.feemwifi.ui.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept apart from the other tests' storage folders, and passed to Device.deleteAll in start.
	 */
	static final File STORAGE = new File("target/storage-settings");

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// Runs after destroy, so the next test starts with no contacts or transfers left from this
		// one.
		forgetTransfers();
	}

	/** The tables live as long as the JVM: drops this device's loopback contact and its transfers. */
	static void forgetTransfers() {
		DataStore.clearTable("contacts");
		DataStore.clearTable("uploads");
		DataStore.clearTable("downloads");
	}

	/**
	 * Must run first in each test: tearDown uses controller, which only start sets.
	 */
	void start() throws Exception {
		Device.deleteAll(STORAGE);
		Device.play("HomeNet", null, STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Device.run(200);
	}

	/** Opens the settings page and taps the row of the preference with the given key. */
	void tapPreference(String key) throws Exception {
		// Switches to settings only when the page is not already shown, so consecutive taps stay
		// on the same page.
		if (!SettingsFragment.getSettings().isVisible()) {
			activity.selectItem("settings");
			Device.run(100);
		}
		PreferenceFragment page = SettingsFragment.getSettings();
		ListView list = page.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches by identity against the Preference object for the key; if no row holds it,
			// nothing is clicked and only the Device.run below happens.
			if (list.getAdapter().getItem(i) == page.findPreference(key)) {
				// The row view is passed as null, so only the position and id reach the list's
				// item-click handling.
				list.performItemClick(null, i, i);
			}
		}
		Device.run(100);
	}

	/** Taps the folder browser entry with the given title and picks the menu entry. */
	void pickFolder(String title, int menuId) throws Exception {
		// Waits up to 5000 because the row may not be listed yet, then taps it and acts on the
		// popup menu that tap opened.
		Device.until(() -> findRow(title) != null, 5000);
		findRow(title).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		menu.getMenu().performIdentifierAction(menuId, 0);
		Device.run(100);
	}

	/**
	 * Searches only inside the folder browser's recycler_view.
	 */
	View findRow(String title) {
		return findRow((ViewGroup) FolderBrowserFragment.getInstance().getView().findViewById(R.id.recycler_view), title);
	}

	/** The row (the label's parent) whose title label shows the text. */
	static View findRow(ViewGroup group, String title) {
		// Unlike SendFilesTest.row, this returns the label's direct parent instead of climbing to
		// a view with a click listener. The search is depth first, the first match wins, and it
		// gives null when nothing matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() == R.id.lblTitle && title.equals(((TextView) child).getText().toString())) {
				return group;
			}
			View found = child instanceof ViewGroup ? findRow((ViewGroup) child, title) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void settingsChangeAliasDownloadsFolderAutoAcceptAndAvatar() throws Exception {
		start();
		// Tapping the alias row opens an edit dialog; the text is set on the preference's
		// EditText, and the positive button commits it.
		tapPreference(AppSettings.keyUserAlias);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditTextPreference) SettingsFragment.getSettings().findPreference(AppSettings.keyUserAlias)).getEditText().setText("Blue Heron");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(100);
		assertEquals("Blue Heron", SettingsFragment.getSettings().findPreference(AppSettings.keyUserAlias).getSummary());
		// The new alias must also show on the peers page, not only in the preference summary.
		activity.selectItem("peers");
		Device.run(100);
		assertEquals("Blue Heron", ((TextView) activity.findViewById(R.id.lblUserAlias)).getText().toString());

		// STORAGE is relative, so the absolute form is taken to match the summary it is compared
		// with.
		File chosen = new File(STORAGE, "Chosen").getAbsoluteFile();
		chosen.mkdirs();
		tapPreference(AppSettings.keyDownloadsPath);
		// Goes in at the storage folder's absolute path, up with .., down again by the folder's
		// name, and finally selects Chosen, so browsing in both directions is used before the
		// pick.
		pickFolder(STORAGE.getAbsolutePath(), R.id.menu_open);
		pickFolder("..", R.id.menu_open);
		pickFolder(STORAGE.getName(), R.id.menu_open);
		pickFolder("Chosen", R.id.menu_select);
		// Selecting a folder must bring the settings page back.
		assertTrue(SettingsFragment.getSettings().isVisible());
		assertEquals(chosen.getPath(), SettingsFragment.getSettings().findPreference(AppSettings.keyDownloadsPath).getSummary());

		File photo = new File(STORAGE, "DCIM/beach.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[3000]);
		String me = DeviceInfo.getUniqueId();
		// Gives this device the loopback address, so offers sent to its own id reach itself.
		DataStore.put("contacts", me, "ipaddress", "127.0.0.1");
		// The download id the test expects is md5Hex of the sender's id, an underscore and the
		// file's absolute path; both offers below use the same photo and so the same id.
		String id = MediaUtils.md5Hex(me + "_" + photo.getAbsolutePath());
		// After one tap of the auto-accept switch the offer stays unknown, even after another
		// Device.run(1000); after a second tap the photo is downloaded into Chosen.
		tapPreference(AppSettings.keyAutoAcceptDownloads);
		assertEquals("unknown", offer(photo, id, "unknown"));
		Device.run(1000);
		assertEquals("unknown", DataStore.get("downloads", id, "status"));
		tapPreference(AppSettings.keyAutoAcceptDownloads);
		assertEquals("downloaded", offer(photo, id, "downloaded"));
		// The 3000 zero bytes land in the folder picked above, under the photo's own name.
		assertEquals(3000, new File(chosen, "beach.jpg").length());

		File picture = new File(STORAGE, "Pictures/cat.png");
		picture.getParentFile().mkdirs();
		// A solid red 1200 by 1200 image; the avatar is expected scaled to 300 wide, a quarter of
		// that, with the colour kept.
		Bitmap bitmap = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tapPreference(AppSettings.keyUserAvatar);
		// Tapping the avatar starts an ACTION_PICK for a result, and the test answers it through
		// the shadow.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An image the media provider no longer lists has no file: the avatar stays as it was.
		long avatarBefore = AppSettings.getAvatarFile().length();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999999)));
		assertEquals(avatarBefore, AppSettings.getAvatarFile().length());
		tapPreference(AppSettings.keyUserAvatar);
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Looks up the media id the provider holds for cat.png by its _data path and builds the
		// content URI a picker would return.
		Cursor images = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=?", new String[] {picture.getAbsolutePath()}, null);
		images.moveToFirst();
		Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getLong(0));
		images.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Device.run(100);
		Bitmap avatar = BitmapFactory.decodeFile(AppSettings.getAvatarFile().getAbsolutePath());
		assertEquals(300, avatar.getWidth());
		assertEquals(Color.RED, avatar.getPixel(5, 5));
		// The preference icon must show the new avatar at the same 300 width.
		assertEquals(300, SettingsFragment.getSettings().findPreference(AppSettings.keyUserAvatar).getIcon().getIntrinsicWidth());

		tapPreference("feempro");
		assertEquals("market://details?id=com.zalletor.feemwifi", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	/** Offers the file from this device to itself (a peer on loopback) and waits for the download's status. */
	static String offer(File file, String id, String status) throws Exception {
		// Sends to this device's own id, whose contact row points at 127.0.0.1.
		BulkSender.send("files", Collections.singletonList(file.getAbsolutePath()), Collections.singletonList(DeviceInfo.getUniqueId()));
		// Waits up to 10000 for the wanted status and returns whatever status is read then, for
		// the caller to compare.
		Device.until(() -> DataStore.get("downloads", id, "status").equals(status), 10000);
		return DataStore.get("downloads", id, "status");
	}
}
