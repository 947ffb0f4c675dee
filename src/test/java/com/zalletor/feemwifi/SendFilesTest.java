package com.zalletor.feemwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.Downloader;
import com.zalletor.feemwifi.messaging.MessageProto;
import com.zalletor.feemwifi.ui.FileBrowserFragment;
import com.zalletor.feemwifi.ui.FilesViewFragment;
import com.zalletor.feemwifi.ui.ReceiversFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SendFilesTest {

	/**
	 * Passed to Device.deleteAll and then to Device.play at the start of each test.
	 */
	static final File STORAGE = new File("target/storage-send");

	ActivityController<MainActivity> controller;
	File downloads;
	String me;

	/** Starts the app on empty storage with its own id as the one contact, at 127.0.0.1. */
	@Before
	public void setUp() throws Exception {
		Device.deleteAll(STORAGE);
		Device.play("HomeNet", null, STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		me = DeviceInfo.getUniqueId();
		// The tables are cleared after the activity is set up, so any rows the app made while
		// starting are gone before the test adds its own.
		DataStore.clearTable("contacts");
		DataStore.clearTable("uploads");
		DataStore.clearTable("downloads");
		// The contact id is this device's own unique id, so a send to this contact goes out and
		// comes back over loopback.
		DataStore.put("contacts", me, "name", "Me");
		DataStore.put("contacts", me, "ipaddress", "127.0.0.1");
		DataStore.put("contacts", me, "status", "active");
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void fileAndFolderPickedOnFilesTabArriveWholeAndUploadEndsAt100() throws Exception {
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		// write returns the exact bytes it wrote, and these are kept for the byte-for-byte
		// comparisons at the end.
		byte[] big = write(new File(music, "big.bin"), 2_500_000);
		byte[] a = write(new File(music, "folder/a.txt"), 3000);
		byte[] b = write(new File(music, "folder/b.txt"), 70);

		// Opens the files section and turns its pager to index 3, the page that the next lines
		// read as FileBrowserFragment.
		controller.get().selectItem("files");
		Device.run(200);
		((ViewPager) FilesViewFragment.getInstance().getView().findViewById(R.id.pager)).setCurrentItem(3);
		Device.run(300);
		// A tap on the row opens the Music folder, while the taps on the icons below mark big.bin
		// and folder for sending.
		row(FileBrowserFragment.getInstance().getView(), "Music").performClick();
		Device.run(300);
		View page = FileBrowserFragment.getInstance().getView();
		row(page, "big.bin").findViewById(R.id.icon).performClick();
		// Picking the folder sends both files inside it, which is why three uploads are expected
		// below.
		row(page, "folder").findViewById(R.id.icon).performClick();
		page.findViewById(R.id.btnSend).performClick();
		Device.run(300);
		row(ReceiversFragment.getInstance().getView(), AppSettings.getInstance().getUserAlias()).performClick();

		// Each upload is marked uploaded at 100 % (bytes sent = file size), then dropped from the list 5 s later.
		Set<String> done = new HashSet<>();
		// Polls up to 300 times with Device.run(50), 15 000 in all, and stops once three ids are
		// seen. Polling is needed because an upload stays listed at 100 % only for a while, and
		// the set counts an id once however many polls see it.
		for (int i = 0; i < 300 && done.size() < 3; i++) {
			Device.run(50);
			for (Object id : DataStore.getIds("uploads")) {
				if (DataStore.get("uploads", (String) id, "status").equals("uploaded")
						&& DataStore.get("uploads", (String) id, "bytessent").equals(DataStore.get("uploads", (String) id, "filesize"))) {
					done.add((String) id);
				}
			}
		}
		assertEquals(3, done.size());
		// The copies land in the downloads folder under the same relative paths, including the
		// folder/ prefix.
		assertArrayEquals(big, Files.readAllBytes(new File(downloads, "big.bin").toPath()));
		assertArrayEquals(a, Files.readAllBytes(new File(downloads, "folder/a.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(downloads, "folder/b.txt").toPath()));
		// Sending must leave the file browser's selection empty.
		assertEquals(0, FileBrowserFragment.getSelectedFiles().size());
	}

	@Test
	public void downloaderRetriesStalledPausesFailedRefusesBadOffersKeepsBackupAndSkipsOutOfPhasePiece() throws Exception {
		// A stalled download of a file already in the downloads folder, from this device at 127.0.0.1.
		byte[] fresh = write(new File(STORAGE, "outbox/keep.txt"), 5000);
		// An older 10-byte keep.txt already sits where the download will go; the asserts below
		// expect it moved into exactly one keep.txt_feembackup_ file rather than overwritten.
		byte[] old = write(new File(downloads, "keep.txt"), 10);
		// Gives the sending side of transfer keep the path of the 5000-byte outbox file that must
		// arrive.
		DataStore.put("uploads", "keep", "url", new File(STORAGE, "outbox/keep.txt").getAbsolutePath());
		// A timestamp of 0 with no failures; the loop below waits for this transfer to be retried
		// and finished.
		download("keep", "keep.txt", "5000", "downloading", "0", "0");
		// dead carries 3 failed attempts and must end as unknown instead of resuming.
		download("dead", "dead.txt", "5000", "downloading", "0", "3");
		// A name that climbs out of the downloads folder, and on the next line a negative size:
		// both offers must end as unknown with no file written.
		download("dots", "../escape.txt", "10", "queued", "0", "0");
		download("negative", "negative.txt", "-5", "queued", "0", "0");
		// The next piece of "phase" is at 10; the one at 50 is out of phase and must not be written.
		write(new File(AppSettings.getInstance().getTempFilePath("phase.txt")), 10);
		download("phase", "phase.txt", "100", "downloading", String.valueOf(System.currentTimeMillis()), "0");
		// Both pieces go to this device over loopback, the out-of-phase one first.
		FeemApp.getInstance().sendToHost("127.0.0.1", piece("phase", 50, new byte[] {9, 9}));
		FeemApp.getInstance().sendToHost("127.0.0.1", piece("phase", 10, new byte[] {7, 7, 7}));
		// Signals the Downloader once every record and piece is in place; the loop below signals
		// again on each pass.
		Downloader.signal();

		File keep = new File(downloads, "keep.txt");
		// Up to 300 passes of Device.run(100), 30 000 in all, ending as soon as the upload of keep
		// reads uploaded.
		for (int i = 0; i < 300 && !DataStore.get("uploads", "keep", "status").equals("uploaded"); i++) {
			Device.run(100);
			Downloader.signal();
		}
		assertArrayEquals(fresh, Files.readAllBytes(keep.toPath()));
		// Exactly one backup of the old file is expected, whatever suffix follows the name.
		File[] backups = downloads.listFiles((dir, name) -> name.startsWith("keep.txt_feembackup_"));
		assertEquals(1, backups.length);
		assertArrayEquals(old, Files.readAllBytes(backups[0].toPath()));
		assertEquals("uploaded", DataStore.get("uploads", "keep", "status"));

		assertEquals("unknown", DataStore.get("downloads", "dead", "status"));
		assertEquals("unknown", DataStore.get("downloads", "dots", "status"));
		// escape.txt would sit one level above the downloads folder if the ../ in the name had
		// been followed.
		assertFalse(new File(downloads.getParentFile(), "escape.txt").exists());
		assertEquals("unknown", DataStore.get("downloads", "negative", "status"));
		assertFalse(new File(downloads, "negative.txt").exists());

		byte[] phase = Files.readAllBytes(new File(AppSettings.getInstance().getTempFilePath("phase.txt")).toPath());
		// Matching exactly {7, 7, 7} from index 10 to the end also proves the file is 13 bytes
		// long, so nothing was written at offset 50.
		assertArrayEquals(new byte[] {7, 7, 7}, Arrays.copyOfRange(phase, 10, phase.length));
		// The 10 bytes already in the temp file plus the 3 of the accepted piece give 13; the 2
		// bytes sent at 50 add nothing.
		assertEquals("13", DataStore.get("downloads", "phase", "bytes_received"));
	}

	/** A download record from this device, as an offer and Downloader leave it. */
	void download(String id, String name, String size, String status, String timestamp, String failures) {
		DataStore.put("downloads", id, "filename", name);
		DataStore.put("downloads", id, "filesize", size);
		// nodefrom is this device, so any request for the data goes to 127.0.0.1.
		DataStore.put("downloads", id, "nodefrom", me);
		DataStore.put("downloads", id, "status", status);
		DataStore.put("downloads", id, "timestamp", timestamp);
		// bytes_received always starts at 0; the phase test expects it to end counting the bytes
		// already in its temp file.
		DataStore.put("downloads", id, "bytes_received", "0");
		DataStore.put("downloads", id, "number_of_failed_attempts", failures);
	}

	/**
	 * A data message for one transfer, whose payload the asserts expect written at offset in that
	 * transfer's file; ByteString.copyFrom copies the array into the message.
	 */
	static MessageProto piece(String id, long offset, byte[] data) {
		return MessageProto.newBuilder().setAction("receiveDataPacket").setTransferId(id).setOffset(offset)
				.setPayload(ByteString.copyFrom(data)).build();
	}

	/**
	 * Fills the file with size random bytes from a Random seeded with size, so the same size
	 * always gives the same content. It creates any missing parent folders first and returns the
	 * bytes for later comparison.
	 */
	static byte[] write(File file, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return data;
	}

	/** The list row (the view taking the tap) whose title is the text. */
	static View row(View view, String title) {
		// A match is a lblTitle label with exactly this text; the climb stops at the first
		// ancestor with a click listener, so some ancestor of the label must have one.
		if (view.getId() == R.id.lblTitle && title.equals(((TextView) view).getText().toString())) {
			while (!view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			return view;
		}
		// Otherwise searches the children depth first, in order, and returns the first match; it
		// gives null when nothing matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
