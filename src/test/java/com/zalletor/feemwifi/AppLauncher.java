package com.zalletor.feemwifi;

import com.peerlookup.discovery.DiscoveryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app on the Robolectric device and keeps it running (left out of the normal test run):
 * mvn -q test -Dtest=AppLauncher -Dapp.seconds=60 [-Dapp.ssid=.. -Dapp.bssid=.. -Dapp.storage=..
 * -Dapp.screenshot=.. -Dapp.discovery.serve=true -Dapp.page=files]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AppLauncher {

	@Test
	public void run() throws Exception {
		Device.play(System.getProperty("app.ssid", "HomeNet"), System.getProperty("app.bssid"),
				new File(System.getProperty("app.storage", "target/storage")));
		DiscoveryServer server = Boolean.getBoolean("app.discovery.serve") ? DiscoveryServer.start(80) : null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (System.getProperty("app.page") != null) activity.selectItem(System.getProperty("app.page"));
		Device.run(1000L * Integer.getInteger("app.seconds", 30));
		Device.screenshot(activity, new File(System.getProperty("app.screenshot", "target/screen.png")));
		if (server != null) {
			server.stop();
		}
	}
}
