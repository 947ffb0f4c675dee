/*
 * Runs the app's online discovery against a local DiscoveryServer on port 80. The first test
 * registers another device with the service by HTTP POST, then starts the app with the same BSSID.
 * It checks the app's own request fields and the peer list the app logged. The second test starts
 * the app without a BSSID and checks that the service receives no request.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peerlookup.discovery.DiscoveryServer;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineDiscoveryTest {

	File storage = new File("target/storage-online");
	DiscoveryServer server;
	ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Port 80 of this test JVM's own network namespace; stubs/net/hosts maps the app's host name to it.
		server = DiscoveryServer.start(80);
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		server.stop();
		Device.deleteAll(storage);
	}

	@Test
	public void appAsksTheServiceAndHearsOfTheOtherDevice() throws Exception {
		HttpURLConnection other = (HttpURLConnection) new URL("http://discovery.peerlookup.example/discovery/").openConnection();
		other.setDoOutput(true);
		try (OutputStream out = other.getOutputStream()) {
			out.write("userid=otherId&username=Blue+Fish&bssid=aa:bb:cc:dd:ee:ff&ips=10.0.0.7".getBytes("UTF-8"));
		}
		assertEquals(HttpURLConnection.HTTP_OK, other.getResponseCode());

		Device.play("HomeNet", "aa:bb:cc:dd:ee:ff", storage);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		Device.until(() -> !ShadowLog.getLogsForTag("discovery_online").isEmpty(), 10000);
		// The server saw the registration above and then the app's request, so index 1 is the
		// app's.
		assertEquals(2, server.requests().size());
		Map<String, String> request = server.requests().get(1);
		assertEquals(DeviceInfo.getUniqueId(), request.get("userid"));
		assertEquals(AppSettings.getInstance().getUserAlias(), request.get("username"));
		assertEquals("aa:bb:cc:dd:ee:ff", request.get("bssid"));
		// The answer as the app's DefaultHttpClient received it.
		assertEquals("{\"peers\":\"10.0.0.7:25001\"}", ShadowLog.getLogsForTag("discovery_online").get(0).msg);
	}

	@Test
	public void withoutBssidNoRequestReachesTheService() throws Exception {
		Device.play("HomeNet", null, storage);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The status line starts discovery once it shows the network's name.
		Device.until(() -> controller.get().titleText.equals("HomeNet"), 10000);
		assertEquals("HomeNet", controller.get().titleText);
		// The extra wait gives a late request the chance to show up before the list is checked.
		Device.run(1000);
		assertTrue(server.requests().isEmpty());
	}
}
