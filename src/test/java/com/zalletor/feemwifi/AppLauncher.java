package com.zalletor.feemwifi;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peerlookup.discovery.DiscoveryServer;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.ui.FilesViewFragment;
import com.zalletor.feemwifi.ui.MessagesFragment;
import com.zalletor.feemwifi.ui.PhotosFragment;
import com.zalletor.feemwifi.ui.ReceiversFragment;
import com.zalletor.feemwifi.ui.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on the Robolectric device and keeps it running (left out of the normal test run):
 * mvn -q test -Dtest=AppLauncher -Dapp.seconds=60 [-Dapp.ssid=.. -Dapp.bssid=.. -Dapp.storage=..
 * -Dapp.screenshot=.. -Dapp.discovery.serve=true -Dapp.refreshAfter=<seconds> -Dapp.page=files]
 * [-Dapp.send=N [-Dapp.chat=text] [-Dapp.media=true]]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AppLauncher {

	@Test
	public void run() throws Exception {
		// Defaults: network name HomeNet, storage target/storage; the bssid has no default and is
		// passed as null when unset.
		Device.play(System.getProperty("app.ssid", "HomeNet"), System.getProperty("app.bssid"),
				new File(System.getProperty("app.storage", "target/storage")));
		// The lookup server starts on port 80 only when app.discovery.serve is "true".
		DiscoveryServer server = Boolean.getBoolean("app.discovery.serve") ? DiscoveryServer.start(80) : null;
		// setup takes the activity through create, start and resume, so the peers page is already
		// showing.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (System.getProperty("app.page") != null) {
			activity.selectItem(System.getProperty("app.page"));
		}
		// Defaults to 30 seconds.
		long millis = 1000L * Integer.getInteger("app.seconds", 30);
		Integer refreshAfter = Integer.getInteger("app.refreshAfter");
		if (refreshAfter != null) {
			// Taps the peers page's refresh button, which starts discovery again, as a user would.
			Device.run(1000L * refreshAfter);
			activity.findViewById(R.id.btnRefresh).performClick();
			// Subtracted, so the whole run still lasts app.seconds; for example, 60 and 20 leave
			// 40 seconds.
			millis -= 1000L * refreshAfter;
		}
		// The send step's wait is not subtracted; it comes on top of app.seconds.
		if (Integer.getInteger("app.send") != null) {
			send(activity);
		}
		Device.run(millis);
		// Taken after the full run; the default file is target/screen.png.
		Device.screenshot(activity, new File(System.getProperty("app.screenshot", "target/screen.png")));
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * -Dapp.send=N: N seconds after the start (before the -Dapp.seconds run) selects every peer and, through the
	 * pages' own buttons, sends -Dapp.chat's text from the chat page; with -Dapp.media=true ticks the first section
	 * of the Photos and of the Music tab, sends both with the Music tab's and the receivers page's send buttons, and
	 * once all are uploaded writes the uploads page to the screenshot's name with "-uploads" (they leave it 5 s later).
	 */
	static void send(MainActivity activity) throws Exception {
		Device.run(1000L * Integer.getInteger("app.send"));
		// Selects every known contact, so messages and files go to all of them.
		for (Object id : DataStore.getIds("contacts")) {
			FeemApp.selectContact((String) id);
		}
		if (System.getProperty("app.chat") != null) {
			activity.selectItem("messages");
			// Gives the messages page time to build its view before the text is set.
			Device.run(500);
			((TextView) MessagesFragment.getInstance().getView().findViewById(R.id.editText)).setText(System.getProperty("app.chat"));
			MessagesFragment.getInstance().getView().findViewById(R.id.btnSend).performClick();
		}
		if (Boolean.getBoolean("app.media")) {
			activity.selectItem("files");
			// The order must match the pager positions, since tab i is shown with
			// setCurrentItem(i).
			Fragment[] tabs = {PhotosFragment.getInstance(), SongsFragment.getInstance()};
			for (int i = 0; i < tabs.length; i++) {
				Device.run(1000);
				((ViewPager) FilesViewFragment.getInstance().getView().findViewById(R.id.pager)).setCurrentItem(i);
				Device.run(1000);
				((View) tabs[i].getView().findViewById(R.id.lbl_header).getParent()).performClick();
			}
			// One send from the Music tab carries the ticks of both tabs.
			tabs[1].getView().findViewById(R.id.btnSend).performClick();
			Device.run(500);
			ReceiversFragment.getInstance().getView().findViewById(R.id.btnSend).performClick();
			List<String> ids = new ArrayList<>();
			// Waits up to 600 × 100 ms = 60 s; an empty uploads list keeps it waiting until every
			// upload reads "uploaded".
			for (int i = 0; i < 600 && (ids.isEmpty() || ids.stream().anyMatch(id -> !DataStore.get("uploads", id, "status").equals("uploaded"))); i++) {
				Device.run(100);
				ids = new ArrayList<String>(DataStore.getIds("uploads"));
			}
			Device.run(1000);
			// Saved next to the main screenshot, as target/screen-uploads.png by default.
			Device.screenshot(activity, new File(System.getProperty("app.screenshot", "target/screen.png").replace(".png", "-uploads.png")));
		}
	}
}
