/*
 * Robolectric test of the downloads page. Offers arrive as newFileToDownload packets passed
 * straight to PacketHandler from the loopback address. The auto-accept setting at arrival decides
 * whether an offer waits paused or starts at once. The test checks each row's text and icon, the
 * menu entries a row offers in each state, opening a finished file and the page's download-all,
 * pause-all and clear buttons. Rows are found through FileBrowserTest's helpers, and the storage
 * folder is deleted before the test and after it.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.messaging.MessageProto;
import com.zalletor.feemwifi.messaging.PacketBuilder;
import com.zalletor.feemwifi.messaging.PacketHandler;
import com.zalletor.feemwifi.ui.DownloadsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadsPageTest {

	/**
	 * A folder of its own, deleted before the test and in tearDown, so files from an earlier run
	 * cannot mark an offer as done.
	 */
	static final File STORAGE = new File("target/storage-downloads");
	ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		// The activity is destroyed before its storage folder is deleted.
		controller.pause().stop().destroy();
		Device.deleteAll(STORAGE);
	}

	/** A newFileToDownload offer as BulkSender builds it, handled as a received packet. */
	static void offer(String id, String name, long size) throws Exception {
		PacketBuilder builder = MessageProto.newBuilder();
		builder.setAction("newFileToDownload");
		builder.setTransferId(id);
		builder.setFileName(name);
		builder.setFileSize(size);
		// The sender id matches the contact the test adds, so a row shows that contact's name.
		builder.setSenderId("peer1");
		PacketHandler.handlePacket(InetAddress.getLoopbackAddress(), builder.build());
	}

	static List<View> rows() {
		return FileBrowserTest.rows(DownloadsFragment.getInstance());
	}

	static View row(String name) {
		return FileBrowserTest.row(DownloadsFragment.getInstance(), name);
	}

	static String mark(String name) {
		return ((TextView) row(name).findViewById(R.id.icon)).getText().toString();
	}

	/** Taps the row and answers its menu with the given entry; returns the entries offered. */
	static List<Integer> tapMenu(String name, int entry) throws Exception {
		// Entries are read before one is chosen; the 700 ms run lets the chosen action reach the
		// row.
		row(name).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		List<Integer> entries = new ArrayList<>();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			entries.add(popup.getMenu().getItem(i).getItemId());
		}
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
		Device.run(700);
		return entries;
	}

	/** Runs the device until the condition holds (at most 10 s). */
	static void until(BooleanSupplier condition) throws Exception {
		Device.until(condition, 10000);
		// The assert makes a condition still false after 10 s fail the test instead of letting it
		// go on.
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void offersAreListedAndMenusAndButtonsActOnThem() throws Exception {
		// Deleted before play creates the folder, so the test starts from empty storage.
		Device.deleteAll(STORAGE);
		Device.play("HomeNet", null, STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		DataStore.clearTable("downloads");
		// The four bytes match the size offered for done.jpg below, so the downloader finds the
		// whole file already present.
		File done = new File(STORAGE, "Download/done.jpg");
		done.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(done)) {
			out.write(new byte[] {1, 2, 3, 4});
		}
		DataStore.put("contacts", "peer1", "name", "Ann");
		DataStore.put("contacts", "peer1", "status", "active");
		// Offered while auto-accept is off, paused.txt stays with the download icon until asked
		// for; done.jpg, offered after the setting is back on, starts at once.
		AppSettings.getInstance().setAutoAcceptDownloads(false);
		offer("id-paused", "paused.txt", 2048);
		AppSettings.getInstance().setAutoAcceptDownloads(true);
		offer("id-done", "done.jpg", 4);
		Device.run(700);
		// The offers bring the downloads page into the content frame.
		assertSame(DownloadsFragment.getInstance(), controller.get().getFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals(2, rows().size());
		// The 2048-byte size shows as "2.0 kB", with the sender's contact name on the second line.
		assertEquals("2.0 kB\nAnn", ((TextView) row("paused.txt").findViewById(R.id.lblDescription)).getText().toString());
		assertEquals(Icons.downloadIcon, mark("paused.txt"));
		// The downloader finds the whole file already there and marks it done.
		until(() -> mark("done.jpg").equals(Icons.doneIcon));

		// Menus by state: paused offers download, queued offers pause, done offers open.
		assertEquals(List.of(R.id.menu_download, R.id.menu_delete), tapMenu("paused.txt", R.id.menu_download));
		// After download is chosen, the row's icon changes to the queued one.
		assertEquals(Icons.downloads, mark("paused.txt"));
		assertEquals(List.of(R.id.menu_pause, R.id.menu_delete), tapMenu("paused.txt", R.id.menu_pause));
		assertEquals(Icons.downloadIcon, mark("paused.txt"));
		assertEquals(List.of(R.id.menu_open, R.id.menu_delete), tapMenu("done.jpg", R.id.menu_open));
		// Opening goes through openFile, so the jpg extension gives the type image/jpeg and the
		// data is the file's URI.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.fromFile(done.getAbsoluteFile()), opened.getData());
		assertEquals("image/jpeg", opened.getType());
		tapMenu("done.jpg", R.id.menu_delete);
		// Deleting the finished row leaves only the paused one.
		until(() -> rows().size() == 1);

		// Top buttons: download all, pause all, clear.
		DownloadsFragment.getInstance().getView().findViewById(R.id.btnDownloadAll).performClick();
		// Download-all queues the paused row, and pause-all below turns it back.
		until(() -> mark("paused.txt").equals(Icons.downloads));
		DownloadsFragment.getInstance().getView().findViewById(R.id.btnPauseAll).performClick();
		until(() -> mark("paused.txt").equals(Icons.downloadIcon));
		DownloadsFragment.getInstance().getView().findViewById(R.id.btnTrash).performClick();
		until(() -> rows().isEmpty());
		// Once the last row is cleared, the page shows its empty panel.
		assertEquals(View.VISIBLE, DownloadsFragment.getInstance().getView().findViewById(R.id.panel_empty_content).getVisibility());
	}
}
