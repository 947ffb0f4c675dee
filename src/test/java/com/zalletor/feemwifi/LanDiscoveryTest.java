/*
 * Tests local-network discovery end to end through real sockets on 127.0.0.1. UDP announcements to
 * port 45000, shaped "id|system info|name", add a contact shown as "[ X ] name" on the peers page.
 * TCP messages to port 25001, framed as a little-endian length followed by a MessageProto, change
 * that contact's status. setUp starts the activity and then empties the contacts table. shows
 * searches the window's visible TextViews for an exact text.
 */
package com.zalletor.feemwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.MessageProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanDiscoveryTest {

	File storage = new File("target/storage-lan");
	ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		Device.play("HomeNet", null, storage);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Emptied after the activity is built, so each test starts with no contacts.
		DataStore.clearTable("contacts");
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		Device.deleteAll(storage);
	}

	@Test
	public void announcementShowsPeerAndConfirmationMarksItActive() throws Exception {
		// Before confirmation the name carries the "[ X ] " prefix; the plain name appears once
		// the contact is active.
		announceUntilShown("otherId|Android 9 / maker / model|Blue Fish", "[ X ] Blue Fish");
		assertEquals("Android 9 / maker / model", DataStore.get("contacts", "otherId", "sysinfo"));

		// Only the action and the sender id are set.
		MessageProto confirmed = MessageProto.newBuilder().setAction("addMeRequestConfirmed").setSenderId("otherId").build();
		try (Socket socket = new Socket("127.0.0.1", 25001)) {
			send(socket.getOutputStream(), confirmed.getSerializedSize(), confirmed.toByteArray());
		}
		Device.until(() -> shows("Blue Fish"), 10000);
		assertTrue(shows("Blue Fish"));
		assertEquals("active", DataStore.get("contacts", "otherId", "status"));
	}

	@Test
	public void ownOrShortAnnouncementChangesNothingAndFailedConnectionMarksPeerInactive() throws Exception {
		announceUntilShown("redId|Android 9 / maker / model|Red Cat", "[ X ] Red Cat");
		// An announcement with this device's own id and one with only two fields must add no
		// contact. Green Dog arriving after them shows that both were already handled.
		announce(DeviceInfo.getUniqueId() + "|Android 9 / maker / model|Me");
		announce("blueId|Blue Fish");
		announceUntilShown("greenId|Android 9 / maker / model|Green Dog", "[ X ] Green Dog");
		assertEquals(Arrays.asList("greenId", "redId"), DataStore.getIds("contacts"));

		// Marks Red Cat active directly and redraws, so the broken connection has a status to
		// change.
		DataStore.put("contacts", "redId", "status", "active");
		FeemApp.refreshViews();
		Device.run(200);
		assertTrue(shows("Red Cat"));
		// The connection breaks off in the middle of a message.
		try (Socket socket = new Socket("127.0.0.1", 25001)) {
			// Declares 100 bytes but sends 10 and closes, so the message ends midway.
			send(socket.getOutputStream(), 100, new byte[10]);
		}
		Device.until(() -> shows("[ X ] Red Cat"), 10000);
		assertTrue(shows("[ X ] Red Cat"));
		assertEquals("inactive", DataStore.get("contacts", "redId", "status"));
	}

	/**
	 * Writes a message as TcpListener reads it: its length (4 bytes, little-endian), then the bytes.
	 * The length goes in two pieces, as a slow network may hand it on.
	 */
	private static void send(OutputStream out, int length, byte[] bytes) throws Exception {
		// For example, length 100 gives the bytes 64 00 00 00.
		byte[] header = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(length).array();
		out.write(header, 0, 2);
		out.flush();
		// The pause makes the two halves likely to arrive as separate reads.
		Thread.sleep(300);
		out.write(header, 2, 2);
		out.write(bytes);
		out.flush();
	}

	private static void announce(String text) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			byte[] bytes = text.getBytes("UTF-8");
			socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 45000));
		}
	}

	/** Repeats the announcement (the listener may not be bound yet) until the peers page shows the title. */
	private void announceUntilShown(String text, String title) throws Exception {
		// At most 100 announcements, with a Device.run(100) after each.
		for (int i = 0; i < 100 && !shows(title); i++) {
			announce(text);
			Device.run(100);
		}
		assertTrue(shows(title));
	}

	private boolean shows(String text) {
		return shows(controller.get().getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first over the view tree; isShown needs the view and all its ancestors visible, and
	 * contentEquals compares the whole text exactly.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
