/*
 * Drives the browser tab of the Files view in Robolectric against a throwaway folder tree under
 * target/storage-files. make builds that tree and tearDown deletes it. openBrowser seeds the tree,
 * starts MainActivity and moves the pager to page 3, then waits until the storage root appears as
 * a row. labels and rows read the list back as text by descending into the recycler view's nested
 * children. The start-page test walks folders, section selection, delete and open through these
 * helpers. The comparator test reads the private static fileComparator by reflection and sorts
 * real files with it.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.ui.FileBrowserFragment;
import com.zalletor.feemwifi.ui.FilesViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	/**
	 * A path relative to the working directory, so each run's files land under target and
	 * Device.deleteAll removes them after every test.
	 */
	static final File STORAGE = new File("target/storage-files");
	/**
	 * Stays null when a test never builds the activity, as in the comparator test.
	 */
	ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		// The comparator test never calls openBrowser, so without this check the lifecycle calls
		// would throw a NullPointerException.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		Device.deleteAll(STORAGE);
	}

	/**
	 * Creates a folder, or a file whose contents are its own relative path:
	 * make("DCIM/Trip/a.txt", false) writes the bytes of "DCIM/Trip/a.txt". It returns the
	 * absolute File, so tests can compare full paths.
	 */
	static File make(String path, boolean folder) throws Exception {
		File file = new File(STORAGE, path).getAbsoluteFile();
		// Needed for plain files, because Files.write does not create missing directories.
		file.getParentFile().mkdirs();
		if (folder) {
			file.mkdirs();
		} else {
			java.nio.file.Files.write(file.toPath(), path.getBytes());
		}
		return file;
	}

	/** Opens the Files view on its browser tab (the start page). */
	void openBrowser() throws Exception {
		// Clears leftovers so the start page reflects only the tree built below.
		Device.deleteAll(STORAGE);
		make("DCIM/Trip/sub", true);
		make("DCIM/Trip/c.pdf", false);
		make("DCIM/Trip/B.txt", false);
		make("DCIM/Trip/a.txt", false);
		// The entries from here on give each start-page rule something to act on: a hidden name,
		// files in another app's cache and private data folders, a logs folder and a .log file,
		// next to keep.txt and kept.txt, which must still appear.
		make("keep.txt", false);
		make(".hidden.txt", false);
		make("Android/data/some.app/cache/x.txt", false);
		make("Android/data/some.app/secret.txt", false);
		make("Android/data/some.app/files/kept.txt", false);
		make("logs/y.txt", false);
		make("app.log", false);
		Device.play("HomeNet", null, STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().selectItem("files");
		Device.run(300);
		((ViewPager) FilesViewFragment.getInstance().getView().findViewById(R.id.pager)).setCurrentItem(3);
		// The start page counts as ready once the storage root's absolute path shows as a row
		// title.
		Device.until(() -> labels().contains(STORAGE.getAbsolutePath()), 4000);
	}

	/** The rows a page's list shows: headers as "# title", items by title ("-" for a picture). */
	static List<String> labels(Fragment page) {
		// A row with lbl_header becomes "# pdf" and the like, a row with only lblTitle gives its
		// title, and a row with neither (a picture tile) gives "-".
		List<String> labels = new ArrayList<>();
		for (View row : rows(page)) {
			TextView header = row.findViewById(R.id.lbl_header);
			TextView title = row.findViewById(R.id.lblTitle);
			labels.add(header != null ? "# " + header.getText() : title != null ? title.getText().toString() : "-");
		}
		return labels;
	}

	/**
	 * Relies on a fixed nesting: the recycler's first child holds the grid as its own first child.
	 * The grid's children are taken in display order, so index i here matches index i in labels.
	 */
	static List<View> rows(Fragment page) {
		ViewGroup recycler = page.getView().findViewById(R.id.recycler_view);
		ViewGroup grid = (ViewGroup) ((ViewGroup) recycler.getChildAt(0)).getChildAt(0);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			rows.add(grid.getChildAt(i));
		}
		return rows;
	}

	/**
	 * The first row with that label wins. A missing label gives index -1, so get throws
	 * IndexOutOfBoundsException.
	 */
	static View row(Fragment page, String label) {
		return rows(page).get(labels(page).indexOf(label));
	}

	/**
	 * Shorthands bound to the browser tab's FileBrowserFragment instance.
	 */
	static List<String> labels() {
		return labels(FileBrowserFragment.getInstance());
	}

	static View row(String label) {
		return row(FileBrowserFragment.getInstance(), label);
	}

	/** Waits for the listing to become the expected one. */
	static void shows(String... expected) throws Exception {
		Device.until(() -> labels().equals(Arrays.asList(expected)), 4000);
		assertEquals(Arrays.asList(expected), labels());
	}

	/**
	 * Tapping a file row opens a popup menu, and the one Robolectric recorded last is returned so
	 * the caller can fire its items.
	 */
	static PopupMenu tapFile(String name) {
		row(name).performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	@Test
	public void startPageFoldersSelectionDeleteAndOpen() throws Exception {
		openBrowser();
		String downloads = new File(STORAGE, "Download").getAbsolutePath();
		List<String> start = labels();
		assertEquals("# Recent items", start.get(0));
		// Recent items sit between the first header and "# Shortcuts", which is why subList(1,
		// shortcuts) picks out exactly them.
		int shortcuts = start.indexOf("# Shortcuts");
		// Downloads folder first, then the public folders that exist, then the roots.
		assertEquals(Arrays.asList("Feem Downloads", "DCIM"), start.subList(shortcuts + 1, shortcuts + 3));
		assertTrue(start.indexOf("Download") < start.indexOf("/"));
		assertTrue(start.indexOf("/") < start.indexOf(STORAGE.getAbsolutePath()));
		// Recent items leave out hidden, cache, log and other apps' private files.
		List<String> recent = start.subList(1, shortcuts);
		assertTrue(recent.containsAll(Arrays.asList("a.txt", "B.txt", "c.pdf", "keep.txt", "kept.txt")));
		for (String left : new String[] {".hidden.txt", "x.txt", "secret.txt", "y.txt", "app.log"}) {
			assertFalse(left, recent.contains(left));
		}

		// Into DCIM/Trip and back up with "..".
		row("DCIM").performClick();
		// A folder listing starts with a "# Folders" section holding ".." and the subfolders, then
		// one section per extension.
		shows("# Folders", "..", "Trip");
		row("Trip").performClick();
		// a.txt comes before B.txt, so names compare without case; plain String order would put
		// "B.txt" first.
		shows("# Folders", "..", "sub", "# pdf", "c.pdf", "# txt", "a.txt", "B.txt");
		row("..").performClick();
		shows("# Folders", "..", "Trip");
		// Entering Trip again after ".." checks that the listing is rebuilt identically.
		row("Trip").performClick();
		shows("# Folders", "..", "sub", "# pdf", "c.pdf", "# txt", "a.txt", "B.txt");

		// A header selects and clears its section; an icon toggles one file.
		row("# txt").performClick();
		Device.run(100);
		File trip = new File(STORAGE, "DCIM/Trip").getAbsoluteFile();
		// sorted makes the check independent of the order getSelectedFiles returns; after the icon
		// toggle only one path remains, so no sorting is needed there.
		assertEquals(Arrays.asList(new File(trip, "a.txt").getPath(), new File(trip, "B.txt").getPath()), sorted(FileBrowserFragment.getSelectedFiles()));
		assertEquals(Icons.checked, ((TextView) row("a.txt").findViewById(R.id.icon)).getText().toString());
		row("a.txt").findViewById(R.id.icon).performClick();
		Device.run(100);
		assertEquals(Arrays.asList(new File(trip, "B.txt").getPath()), FileBrowserFragment.getSelectedFiles());
		assertEquals(Icons.unchecked, ((TextView) row("a.txt").findViewById(R.id.icon)).getText().toString());
		// A second tap on the header clears the whole section, so nothing stays selected.
		row("# txt").performClick();
		assertEquals(0, FileBrowserFragment.getSelectedFiles().size());

		// Delete asks first: cancel keeps the file, OK removes it and relists.
		PopupMenu menu = tapFile("c.pdf");
		// Calls the menu's listener directly with the delete item, as picking it from the menu
		// would.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The pause gives any deletion time to happen before the file is checked.
		Device.run(300);
		assertTrue(new File(trip, "c.pdf").exists());
		menu = tapFile("c.pdf");
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After OK the "# pdf" header disappears along with its only file.
		shows("# Folders", "..", "sub", "# txt", "a.txt", "B.txt");
		assertFalse(new File(trip, "c.pdf").exists());

		// Open hands the file to the viewer with its type.
		menu = tapFile("a.txt");
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_open));
		// Robolectric records started activities instead of launching them; this takes the one
		// that Open started.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(new File(trip, "a.txt").getPath(), opened.getData().getPath());
		assertEquals("text/plain", opened.getType());
	}

	/**
	 * Works on a copy, so the list passed in keeps its order; CASE_INSENSITIVE_ORDER puts "a.txt"
	 * before "B.txt".
	 */
	static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<>(list);
		copy.sort(String.CASE_INSENSITIVE_ORDER);
		return copy;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void directoriesComeFirstAndNamesCompareWithoutCase() throws Exception {
		// fileComparator is a private static field, so field.get(null) reads it without an
		// instance.
		Field field = FileBrowserFragment.class.getDeclaredField("fileComparator");
		field.setAccessible(true);
		Comparator<File> order = (Comparator<File>) field.get(null);
		// Real folders and files on disk, so the comparator can tell them apart.
		File[] files = {make("rules/b.txt", false), make("rules/Zed", true), make("rules/A.txt", false), make("rules/beta", true)};
		Arrays.sort(files, order);
		// Folders come first (beta, Zed), then files (A.txt, b.txt), each group without case;
		// plain String order would put Zed before beta.
		assertEquals(Arrays.asList("beta", "Zed", "A.txt", "b.txt"), Arrays.stream(files).map(File::getName).toList());
	}
}
