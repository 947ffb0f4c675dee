/*
 * Checks the frame MainActivity puts around its pages. It covers the drawer menu and in-page links
 * that swap the fragment in content_frame, and page switches requested from another thread. It
 * also covers the ad banner fallback, the personal Wi-Fi control and status line, the rate dialog,
 * and the exit question on back. Every test begins with start, which clears target/storage-frame,
 * calls Device.play and builds the activity. tearDown winds the activity down and calls
 * SettingsTest.forgetTransfers. page() returns whatever fragment content_frame holds, and tests
 * compare it by identity with each page's getInstance.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.messaging.MediaUtils;
import com.zalletor.feemwifi.ui.DownloadsFragment;
import com.zalletor.feemwifi.ui.FilesViewFragment;
import com.zalletor.feemwifi.ui.FolderBrowserFragment;
import com.zalletor.feemwifi.ui.HelpFragment;
import com.zalletor.feemwifi.ui.MessagesFragment;
import com.zalletor.feemwifi.ui.PeersFragment;
import com.zalletor.feemwifi.ui.ReceiversFragment;
import com.zalletor.feemwifi.ui.SettingsFragment;
import com.zalletor.feemwifi.ui.UploadsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	/**
	 * A folder of its own, separate from the storage folders of the other test classes.
	 */
	static final File STORAGE = new File("target/storage-frame");

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@After
	public void tearDown() {
		// Assumes start ran; every test here calls it first, so controller is set.
		controller.pause().stop().destroy();
		SettingsTest.forgetTransfers();
	}

	void start() throws Exception {
		Device.deleteAll(STORAGE);
		Device.play("HomeNet", null, STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Device.run(200);
	}

	/**
	 * Pages are reached through getInstance, so assertSame against this result tells which page is
	 * on screen.
	 */
	Fragment page() {
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void menuRowsAndLinksShowTheirPages() throws Exception {
		start();
		Fragment[] pages = {PeersFragment.getInstance(), FilesViewFragment.getInstance(), DownloadsFragment.getInstance(),
				UploadsFragment.getInstance(), SettingsFragment.getSettings(), HelpFragment.getInstance()};
		// The color a drawer row's icon background gets when its page is the one shown.
		int marked = activity.getResources().getColor(R.color.primary);
		// Goes from the last row to the first, so each step leaves the page the previous step
		// opened. Row 0 (peers) is the one left showing when the link checks below begin.
		for (int row = pages.length - 1; row >= 0; row--) {
			activity.findViewById(R.id.btnMenu).performClick();
			assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
			// Position and id are both the row index, and the row view is passed as null.
			activity.drawerList.performItemClick(null, row, row);
			Device.run(100);
			assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
			assertSame(pages[row], page());
			assertTrue(pages[row].isVisible());
			// Rebuilds every drawer row through the adapter and checks that only the current row's
			// icon carries the primary color.
			for (int other = 0; other < pages.length; other++) {
				View rowView = activity.drawerAdapter.getView(other, null, activity.drawerList);
				int color = ((ColorDrawable) rowView.findViewById(R.id.icon_menu_item).getBackground()).getColor();
				assertEquals(other == row, color == marked);
			}
		}
		// Send on the peers page leads to the Files view.
		PeersFragment.getInstance().getView().findViewById(R.id.btnSend).performClick();
		Device.run(100);
		assertSame(FilesViewFragment.getInstance(), page());
		// Each link check returns to the peers page first, since btnChat and lblNeedHelp are
		// looked up in the activity's views.
		activity.selectItem("peers");
		Device.run(100);
		activity.findViewById(R.id.btnChat).performClick();
		Device.run(100);
		assertSame(MessagesFragment.getInstance(), page());
		activity.selectItem("peers");
		Device.run(100);
		activity.findViewById(R.id.lblNeedHelp).performClick();
		Device.run(100);
		assertSame(HelpFragment.getInstance(), page());

		// arriving messages and files switch pages from the network threads
		String[] tags = {"filereceivers", "folderbrowser", "messages", "downloads"};
		Fragment[] linked = {ReceiversFragment.getInstance(), FolderBrowserFragment.getInstance(), MessagesFragment.getInstance(),
				DownloadsFragment.getInstance()};
		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i];
			// showPage runs off the main thread, as it does for arriving messages and files; join
			// makes sure the call has returned before the page is checked.
			Thread thread = new Thread(() -> activity.showPage(tag));
			thread.start();
			thread.join();
			Device.run(100);
			assertSame(linked[i], page());
			assertTrue(linked[i].isVisible());
		}
		// The same help link is also checked from the receivers page.
		activity.selectItem("filereceivers");
		Device.run(100);
		activity.findViewById(R.id.lblNeedHelp).performClick();
		Device.run(100);
		assertSame(HelpFragment.getInstance(), page());
	}

	@Test
	public void bannerShowsBuiltInAdsAfterNoFillAndChanges() throws Exception {
		start();
		View adView = activity.findViewById(R.id.adView);
		View customAd = activity.findViewById(R.id.customad);
		// The banner is customad's parent, and its background color and click are what get
		// checked, not customad's own.
		View banner = (View) customAd.getParent();
		TextView title = activity.findViewById(R.id.banner_title);
		Device.until(() -> customAd.getVisibility() == View.VISIBLE, 3000);
		// The ad view is expected to stay INVISIBLE, not GONE, while the built-in banner shows.
		assertEquals(View.INVISIBLE, adView.getVisibility());
		assertEquals(View.VISIBLE, customAd.getVisibility());
		int firstColor = ((ColorDrawable) banner.getBackground()).getColor();
		// Waits for the background color to change, meaning the banner has moved on to another
		// built-in ad.
		Device.until(() -> ((ColorDrawable) banner.getBackground()).getColor() != firstColor, 11000);
		assertNotEquals(firstColor, ((ColorDrawable) banner.getBackground()).getColor());
		// The expected link depends on which built-in title is showing at click time: title 1
		// pairs with the Android link, any other title with link 2.
		String link = title.getText().toString().equals(activity.getString(R.string.DEFAULT_AD_TITLE_1))
				? activity.getString(R.string.DEFAULT_AD_LINK_1_ANDROID) : activity.getString(R.string.DEFAULT_AD_LINK_2);
		banner.performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getDataString());
	}

	@Test
	public void personalWifiTapRunsTaskAndStatusLineFollowsDevice() throws Exception {
		start();
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is enabled so the status line can show "HomeNet" and the hotspot control starts in
		// its off state.
		wifi.setWifiEnabled(true);
		TextView ssid = activity.findViewById(R.id.lblSsid);
		TextView icon = activity.findViewById(R.id.btnAdhoc);
		TextView label = activity.findViewById(R.id.lblAdhoc);
		Device.run(600);
		assertEquals("HomeNet", ssid.getText().toString());
		assertEquals(Icons.hotspotOff, icon.getText().toString());
		assertEquals(activity.getString(R.string.PERSONAL_WIFI_IS_OFF), label.getText().toString());

		// A tap on the hotspot icon is expected to switch client Wi-Fi off.
		icon.performClick();
		Device.until(() -> !wifi.isWifiEnabled(), 5000);
		assertFalse(wifi.isWifiEnabled());
		// the platform has no access point to start; the device now reports Wi-Fi gone
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Device.run(600);
		// Once disconnected, the status line shows NOT_CONNECTED_TO_WIFI, while the icon and label
		// stay at off because no access point came up.
		assertEquals(activity.getString(R.string.NOT_CONNECTED_TO_WIFI), ssid.getText().toString());
		assertEquals(Icons.hotspotOff, icon.getText().toString());
		assertEquals(activity.getString(R.string.PERSONAL_WIFI_IS_OFF), label.getText().toString());
	}

	/**
	 * Counts every AlertDialog shown so far whose message is RATE_FEEM, so a dialog shown twice
	 * would give 2.
	 */
	int rateDialogs() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && activity.getString(R.string.RATE_FEEM).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void rateDialogShowsOnceAfterDownloadWhenTrialIsOver() throws Exception {
		start();
		File photo = new File(STORAGE, "DCIM/sea.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[2000]);
		String me = DeviceInfo.getUniqueId();
		DataStore.put("contacts", me, "ipaddress", "127.0.0.1");
		// The key is the MD5 hex of the own id, an underscore and the photo's absolute path, i.e.
		// "<id>_<path>/DCIM/sea.jpg".
		assertEquals("downloaded", SettingsTest.offer(photo, MediaUtils.md5Hex(me + "_" + photo.getAbsolutePath()), "downloaded"));
		Device.run(1500);
		// A download alone, right after installation, brings no rate dialog.
		assertEquals(0, rateDialogs());

		// four days later, on the next launch (the installation date is read once per process)
		AppSettings settings = AppSettings.getInstance();
		// 4 * 24 * 3600 * 1000 = 345,600,000 ms; the final long literal makes the product a long.
		settings.getPreferences().edit().putLong(AppSettings.keyInstallationDate, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L)
				.putLong(AppSettings.keyLaunchCount, 2).commit();
		Field cached = AppSettings.class.getDeclaredField("cachedInstallDate");
		cached.setAccessible(true);
		// Setting the static cache to null makes the next read take the date just written.
		cached.set(null, null);
		Device.run(1500);
		// Four days with only two launches is still not enough.
		assertEquals(0, rateDialogs());
		// ... and after the sixth launch
		settings.getPreferences().edit().putLong(AppSettings.keyLaunchCount, 6).commit();
		Device.until(() -> rateDialogs() != 0, 3000);
		// The extra run after the dialog appears checks that it is not shown a second time.
		Device.run(1500);
		assertEquals(1, rateDialogs());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(100);
		// OK records the rating and opens the store page for the app's package.
		assertTrue(settings.getPreferences().getBoolean(AppSettings.keyUserAlreadyRated, false));
		assertEquals("market://details?id=com.zalletor.feemwifi", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		start();
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.EXIT_FEEM), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the activity open; the positive one below finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.run(100);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.run(100);
		assertTrue(activity.isFinishing());
	}
}
