/*
 * The single screen: onCreate loads the layout, fills the drawer menu and wires the top bar's
 * menu, access-point and Wi-Fi labels to their listeners, puts the banner in its frame and shows
 * the peers page. selectItem maps a tag to a page singleton, swaps it into the content frame and
 * marks that tag in the drawer adapter. showPage does the same from any thread by posting to the
 * UI thread. Back asks for confirmation before the activity ends.
 */
package com.zalletor.feemwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.HotspotActivity;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.ui.BannerAds;
import com.zalletor.feemwifi.ui.DownloadsFragment;
import com.zalletor.feemwifi.ui.FilesViewFragment;
import com.zalletor.feemwifi.ui.FolderBrowserFragment;
import com.zalletor.feemwifi.ui.HelpFragment;
import com.zalletor.feemwifi.ui.LeftMenuAdapter;
import com.zalletor.feemwifi.ui.MessagesFragment;
import com.zalletor.feemwifi.ui.PeersFragment;
import com.zalletor.feemwifi.ui.ReceiversFragment;
import com.zalletor.feemwifi.ui.SettingsFragment;
import com.zalletor.feemwifi.ui.UploadsFragment;

/**
 * The one screen: a top bar with the menu toggle, the network name and the personal Wi-Fi switch,
 * the page chosen from the drawer menu, and the banner under it.
 */
public class MainActivity extends Activity {

	/**
	 * Set in onCreate and never cleared, so it holds the most recently created activity.
	 */
	private static MainActivity instance = null;

	DrawerLayout drawerLayout;
	ListView drawerList;
	LeftMenuAdapter drawerAdapter;
	HotspotActivity transferManager;
	WifiManager wifiManager;
	TextView adhocIcon;
	TextView adhocLabel;
	TextView ssidLabel;
	/** The network name last shown; StatusUpdater starts discovery when it changes. */
	String titleText = "";

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		// Taken from the application context, not from the activity.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		transferManager = new HotspotActivity();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerAdapter = new LeftMenuAdapter();
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new MainActivityItemClickListener(this));
		TextView toggle = (TextView) findViewById(R.id.btnMenu);
		toggle.setTypeface(Icons.getTypeface());
		toggle.setText(Icons.menu);
		toggle.setOnClickListener(new DrawerToggleListener(this));
		ssidLabel = (TextView) findViewById(R.id.lblSsid);
		adhocIcon = (TextView) findViewById(R.id.btnAdhoc);
		adhocIcon.setTypeface(Icons.getTypeface());
		adhocIcon.setOnClickListener(new HotspotButtonListener(this));
		adhocLabel = (TextView) findViewById(R.id.lblAdhoc);
		adhocLabel.setOnClickListener(new WifiButtonListener(this));
		// The banner gets its own frame, apart from the content frame that selectItem replaces.
		getFragmentManager().beginTransaction().replace(R.id.banner_frame, new BannerAds()).commit();
		// The peers page is shown first and becomes the marked menu row.
		selectItem("peers");
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; only the dialog's OK listener can.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.EXIT_FEEM);
		builder.setPositiveButton(R.string.OK, new FinishDialogListener(this));
		builder.setNegativeButton(R.string.CANCEL, new NoOpDialogListener(this));
		builder.show();
	}

	/** Whether this device's own access point is on, as the platform reports it. */
	boolean isHotspotEnabled() {
		try {
			// Calls isWifiApEnabled by name through reflection; a missing method, a denied call, a
			// thrown exception or a null result all end in the catch and give false.
			return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
		} catch (Exception e) {
			return false;
		}
	}

	/** Shows the page for the tag from any thread. */
	public void showPage(String tag) {
		// Posted with runOnUiThread, so a call from the UI thread runs at once and a call from any
		// other thread waits for the UI thread.
		runOnUiThread(new ShowPageRunnable(this, tag));
	}

	/** Shows the page for the tag and marks its menu row. */
	void selectItem(String tag) {
		Fragment page;
		// Tags match in any case, and an unknown tag falls through to the peers page.
		if (tag.equalsIgnoreCase("files")) {
			page = FilesViewFragment.getInstance();
		} else if (tag.equalsIgnoreCase("downloads")) {
			page = DownloadsFragment.getInstance();
		} else if (tag.equalsIgnoreCase("uploads")) {
			page = UploadsFragment.getInstance();
		} else if (tag.equalsIgnoreCase("settings")) {
			page = SettingsFragment.getSettings();
		} else if (tag.equalsIgnoreCase("help")) {
			page = HelpFragment.getInstance();
		} else if (tag.equalsIgnoreCase("messages")) {
			page = MessagesFragment.getInstance();
		} else if (tag.equalsIgnoreCase("filereceivers")) {
			page = ReceiversFragment.getInstance();
		} else if (tag.equalsIgnoreCase("folderbrowser")) {
			page = FolderBrowserFragment.getInstance();
		} else {
			page = PeersFragment.getInstance();
		}
		// commitAllowingStateLoss lets the swap happen even after the activity has saved its
		// state, as when a post arrives late; such a change can be lost if the activity is
		// restored.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, page).commitAllowingStateLoss();
		// The drawer marks the tag as given, even when it fell through to the peers page.
		drawerAdapter.selectedItem = tag;
		drawerAdapter.notifyDataSetChanged();
	}
}
