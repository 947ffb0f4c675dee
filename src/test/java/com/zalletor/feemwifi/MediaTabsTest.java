/*
 * Checks the media tabs of the Files view (photos, music, apps and videos) against files written
 * under target/storage-media with set modification times, plus a fake installed package. tab moves
 * the pager and waits for the rows through FileBrowserTest's label helpers. send presses a tab's
 * send button and reads ReceiversFragment's private uploadTag. The single test walks each tab's
 * grouping, selection and deletion, then sends everything and compares the uploads table with the
 * selected paths.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.ui.AppsFragment;
import com.zalletor.feemwifi.ui.FilesViewFragment;
import com.zalletor.feemwifi.ui.PhotosFragment;
import com.zalletor.feemwifi.ui.ReceiversFragment;
import com.zalletor.feemwifi.ui.SongsFragment;
import com.zalletor.feemwifi.ui.VideosFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {

	static final File STORAGE = new File("target/storage-media");
	/**
	 * 86,400,000 ms, used to age files by whole days.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		Device.deleteAll(STORAGE);
	}

	/**
	 * Writes a file containing its own path and sets its modification time. It returns the
	 * absolute path string, the form the selection getters and the upload url values are compared
	 * in.
	 */
	static String make(String path, long time) throws Exception {
		File file = new File(STORAGE, path).getAbsoluteFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), path.getBytes());
		file.setLastModified(time);
		return file.getPath();
	}

	/**
	 * Formats a time as the yyyy-MM-dd day the date headers show.
	 */
	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/** Shows the Files view on the given tab and waits until its list holds the expected rows. */
	Fragment tab(int position, Fragment page, String... expected) throws Exception {
		controller.get().selectItem("files");
		Device.run(200);
		((ViewPager) FilesViewFragment.getInstance().getView().findViewById(R.id.pager)).setCurrentItem(position);
		// Rows come from FileBrowserTest.labels, so headers read "# ..." and pictures "-".
		Device.until(() -> FileBrowserTest.labels(page).equals(Arrays.asList(expected)), 4000);
		assertEquals(Arrays.asList(expected), FileBrowserTest.labels(page));
		return page;
	}

	/** Presses the tab's send button: the receivers page opens for the tab's kind. */
	void send(Fragment page, String kind) throws Exception {
		page.getView().findViewById(R.id.btnSend).performClick();
		Device.run(200);
		assertSame(ReceiversFragment.getInstance(), controller.get().getFragmentManager().findFragmentById(R.id.content_frame));
		// uploadTag is private, so reflection reads which kind the receivers page was given.
		java.lang.reflect.Field tag = ReceiversFragment.class.getDeclaredField("uploadTag");
		tag.setAccessible(true);
		assertEquals(kind, tag.get(ReceiversFragment.getInstance()));
	}

	@Test
	public void tabsListMediaAndAppsUnderHeadersAndHandOnTheSelection() throws Exception {
		Device.deleteAll(STORAGE);
		// Files 10 days and 2 days old fall on different days, which gives two date headers.
		long old = System.currentTimeMillis() - 10 * DAY;
		long recent = System.currentTimeMillis() - 2 * DAY;
		String p1 = make("DCIM/p1.jpg", old);
		String p2 = make("Pictures/p2.png", old + 1000);
		String p3 = make("DCIM/p3.jpg", recent);
		String song1 = make("Music/Ann/First/one.mp3", old);
		String song2 = make("Music/Mixed/two.mp3", old);
		String v1 = make("Movies/v1.mp4", old);
		make("Movies/v2.mp4", recent);
		String apk = make("apps/notes.apk", old);
		// Registers a package whose publicSourceDir is the apk written above, so selecting "Notes"
		// yields that apk's path.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.versionName = "2.1";
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.nonLocalizedLabel = "Notes";
		notes.applicationInfo.publicSourceDir = apk;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		Device.play("HomeNet", null, STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Emptied so that the uploads counted at the end come only from this test.
		DataStore.clearTable("uploads");
		DataStore.put("contacts", "peer1", "name", "Ann");
		DataStore.put("contacts", "peer1", "status", "active");
		// An active, selected contact is the receiver the final send goes to.
		FeemApp.selectContact("peer1");

		// Photos: newest day first; a header selects its day, a tap toggles one picture.
		Fragment photos = tab(0, PhotosFragment.getInstance(), "# " + day(recent), "-", "# " + day(old), "-", "-");
		// The old header selects p1 and p2, and tapping row 1 (p3, the only recent picture) adds
		// it, giving all three.
		FileBrowserTest.row(photos, "# " + day(old)).performClick();
		FileBrowserTest.rows(photos).get(1).performClick();
		Device.run(100);
		assertEquals(new HashSet<>(List.of(p1, p2, p3)), new HashSet<>(PhotosFragment.getSelectedPhotos()));
		assertNotNull(((ImageView) FileBrowserTest.rows(photos).get(1).findViewById(R.id.icon2)).getDrawable());
		// A second tap on the same picture drops p3 again.
		FileBrowserTest.rows(photos).get(1).performClick();
		assertEquals(new HashSet<>(List.of(p1, p2)), new HashSet<>(PhotosFragment.getSelectedPhotos()));
		send(photos, "photos");

		// Music: by artist, or by album when the artist is unknown; OK on the trash question deletes the ticked song.
		Fragment songs = tab(1, SongsFragment.getInstance(), "# Ann", "one", "# Mixed", "two");
		assertEquals("Ann\nFirst", ((TextView) FileBrowserTest.row(songs, "one").findViewById(R.id.lblDescription)).getText().toString());
		// The icon ticks the song without clicking the row itself.
		FileBrowserTest.row(songs, "two").findViewById(R.id.icon).performClick();
		songs.getView().findViewById(R.id.btnTrash).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two rows remain: the "# Ann" header and "one".
		Device.until(() -> FileBrowserTest.labels(songs).size() == 2, 4000);
		assertEquals(List.of("# Ann", "one"), FileBrowserTest.labels(songs));
		assertFalse(new File(song2).exists());
		assertTrue(new File(song1).exists());
		// Deleting also clears the selection, so the header tap below selects only song1.
		assertEquals(List.of(), SongsFragment.getSelectedPaths());
		FileBrowserTest.row(songs, "# Ann").performClick();
		assertEquals(List.of(song1), SongsFragment.getSelectedPaths());
		send(songs, "songs");

		// Apps: the installed user apps by name, with package and version.
		Fragment apps = tab(2, AppsFragment.getInstance(), "Feem", "Notes");
		assertEquals("com.example.notes\n2.1", ((TextView) FileBrowserTest.row(apps, "Notes").findViewById(R.id.lblDescription)).getText().toString());
		FileBrowserTest.row(apps, "Notes").performClick();
		assertEquals(List.of(apk), AppsFragment.getSelectedApps());
		send(apps, "apps");

		// Videos: by day like the photos.
		Fragment videos = tab(4, VideosFragment.getInstance(), "# " + day(recent), "v2.mp4", "# " + day(old), "v1.mp4");
		FileBrowserTest.row(videos, "v1.mp4").findViewById(R.id.icon).performClick();
		assertEquals(List.of(v1), VideosFragment.getSelectedVideos());
		send(videos, "videos");

		// The receivers page sends exactly the selected paths.
		ReceiversFragment.getInstance().getView().findViewById(R.id.btnSend).performClick();
		// Five paths stay selected across the tab switches: p1, p2, song1, apk and v1. p3 was
		// unticked and song2 deleted.
		Device.until(() -> DataStore.getIds("uploads").size() >= 5, 4000);
		List<String> sent = new ArrayList<>();
		for (Object id : DataStore.getIds("uploads")) {
			sent.add(DataStore.get("uploads", (String) id, "url"));
		}
		assertEquals(new HashSet<>(List.of(p1, p2, song1, apk, v1)), new HashSet<>(sent));
	}
}
