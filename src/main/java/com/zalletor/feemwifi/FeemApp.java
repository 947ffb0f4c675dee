/*
 * Starts the app's network side and keeps the state that the pages and the packet code share.
 * onCreate starts the TCP and UDP listeners, the writer, the bulk sender and the downloader,
 * counts the launch, and runs a monitor task every half second. Outgoing packets go through
 * enqueueMessage, which pairs the message with its address in a PeerInfo and appends it to
 * TcpWriter's queue. The contact helpers read and write the "contacts" table in DataStore, where
 * selection is the string "true". openUrl and openFile hand a view intent to whatever activity can
 * show it.
 */
package com.zalletor.feemwifi;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.BroadcastSender;
import com.zalletor.feemwifi.messaging.BroadcastSenderRunnable;
import com.zalletor.feemwifi.messaging.BulkSender;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.DiscoveryClient;
import com.zalletor.feemwifi.messaging.DiscoveryClientRunnable;
import com.zalletor.feemwifi.messaging.Downloader;
import com.zalletor.feemwifi.messaging.MediaUtils;
import com.zalletor.feemwifi.messaging.MessageProto;
import com.zalletor.feemwifi.messaging.PacketBuilder;
import com.zalletor.feemwifi.messaging.PeerInfo;
import com.zalletor.feemwifi.messaging.TcpListener;
import com.zalletor.feemwifi.messaging.TcpWriter;
import com.zalletor.feemwifi.messaging.UdpListener;
import com.zalletor.feemwifi.ui.MessagesFragment;
import com.zalletor.feemwifi.ui.PeersFragment;
import com.zalletor.feemwifi.ui.ReceiversFragment;
import com.zalletor.feemwifi.ui.ReceiversViewUpdater;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The application: starts the network threads and the monitor, and holds the transfer counters
 * and the peer helpers the pages and the packet handler share.
 */
public class FeemApp extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the platform has created the application.
	 */
	private static FeemApp instance = null;

	/** Discovery progress in percent; 0 and 100 mean idle. */
	public int discoveryProgress = 0;

	// Upload side: bytes read for peers in this second, speed, pending count, bytes and time left.
	public long uploadBytes = 0;
	public long uploadSpeed = 0;
	long uploadsPending = 0;
	long uploadBytesLeft = 0;
	public long uploadTimeLeft = 0;
	long lastUploadSample = 0;
	LinkedList uploadSamples = new LinkedList();

	// Download side: bytes written in this second, speed, pending count, bytes and time left.
	public long bytesSent = 0;
	public long bytesReceived = 0;
	long downloadsPending = 0;
	long downloadBytesLeft = 0;
	public long downloadTimeLeft = 0;
	long elapsedTime = 0;
	LinkedList pendingQueue = new LinkedList();

	/**
	 * A single-thread executor, so the monitor's scheduled runs never overlap; a run that takes
	 * too long delays the next one instead of running beside it.
	 */
	ScheduledThreadPoolExecutor monitor = new ScheduledThreadPoolExecutor(1);

	public static FeemApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else in onCreate, so any getInstance call made while the rest
		// of this method runs already finds this object.
		instance = this;
		new TcpListener().start();
		new UdpListener().start();
		// Only creates or fetches the writer singleton here; the result is not kept.
		TcpWriter.getInstance();
		new BulkSender().start();
		Downloader.start();
		AppSettings settings = AppSettings.getInstance();
		// Reads the stored count and writes it back plus one; commit writes synchronously before
		// onCreate goes on.
		settings.getPreferences().edit().putLong(AppSettings.keyLaunchCount, settings.getLaunchCount() + 1).commit();
		// The first run comes 500 ms after start, then one every 500 ms.
		monitor.scheduleAtFixedRate(new MonitorTask(this), 500, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Stores the percent, then updates the peers status and, only while the receivers page is
	 * attached to an activity, posts its view update to that activity's UI thread.
	 */
	public void setDiscoveryProgress(int state) {
		discoveryProgress = state;
		PeersFragment.getInstance().updateStatus();
		ReceiversFragment receivers = ReceiversFragment.getInstance();
		if (receivers.hostActivity != null) {
			receivers.hostActivity.runOnUiThread(new ReceiversViewUpdater(receivers));
		}
	}

	/** Announces this device on the LAN and asks the online service for peers, each on its own thread. */
	public static void startDiscovery() {
		// The two threads start at once and nothing waits for them; each finishes on its own.
		new Thread(new BroadcastSenderRunnable(BroadcastSender.getInstance())).start();
		new Thread(new DiscoveryClientRunnable(DiscoveryClient.getInstance())).start();
	}

	/**
	 * The string overload resolves the address with InetAddress.getByName and always asks the peer
	 * to answer; a failure is only logged, and nothing is queued.
	 */
	public void sendIntroduction(String ip) {
		try {
			sendIntroduction(InetAddress.getByName(ip), true);
		} catch (Exception e) {
			Log.e("feemapp", "no introduction to " + ip + ": " + e);
		}
	}

	/** Sends an addMeRequest with this device's id, alias and description; askBack asks the peer to introduce itself too. */
	public void sendIntroduction(InetAddress address, boolean askBack) {
		PacketBuilder builder = MessageProto.newBuilder();
		builder.setAction("addMeRequest");
		builder.setSenderId(DeviceInfo.getUniqueId());
		builder.setAlias(AppSettings.getInstance().getUserAlias());
		builder.setDeviceDescription(DeviceInfo.getDeviceDescription());
		// Without askBack no text is set, so the peer gets only the request.
		if (askBack) {
			builder.setText("introduceYourself");
		}
		enqueueMessage(address, builder.build());
	}

	/**
	 * Queuing never blocks or sends here; for a message with a 2048-byte payload bytesQueued rises
	 * by 2048 before the entry joins the queue, and a message without a payload adds nothing.
	 */
	public void enqueueMessage(InetAddress address, MessageProto message) {
		PeerInfo peer = new PeerInfo();
		peer.address = address;
		peer.node = message;
		TcpWriter writer = TcpWriter.getInstance();
		if (message.hasPayload()) {
			writer.bytesQueued += message.payload.size();
		}
		writer.getQueue().add(peer);
	}

	public void sendToHost(String ip, MessageProto message) {
		// Anything MediaUtils does not accept as an IP address is logged and dropped before
		// getByName sees it.
		if (!MediaUtils.isIpAddress(ip)) {
			Log.e("feemapp", "no address for message to " + ip);
			return;
		}
		try {
			enqueueMessage(InetAddress.getByName(ip), message);
		} catch (Exception e) {
			Log.e("feemapp", "cannot send to " + ip + ": " + e);
		}
	}

	/** Marks every contact at the given address inactive, so it shows as "[ X ] alias". */
	public static void resetPeerStatus(String ip) {
		// Loops over a copy of the id list, so the puts inside the loop cannot change which ids
		// are visited.
		for (String id : new ArrayList<String>(DataStore.getIds("contacts"))) {
			// The address match ignores case, and every contact with that address is marked, not
			// just the first.
			if (DataStore.get("contacts", id, "ipaddress").equalsIgnoreCase(ip)) {
				DataStore.put("contacts", id, "status", "inactive");
			}
		}
		// The views are refreshed once, after all matching contacts are updated.
		refreshViews();
	}

	/**
	 * Calls the three pages directly on the caller's thread.
	 */
	public static void refreshViews() {
		PeersFragment.getInstance().updatePeersUi();
		ReceiversFragment.getInstance().updateVisibility();
		MessagesFragment.getInstance().refreshLabels();
	}

	public static void selectContact(String id) {
		// Only sets this contact's flag; other contacts keep their selection.
		DataStore.putRecord("contacts", id, "selected", "true", true);
	}

	public static List<String> getSelectedContacts() {
		List<String> selected = new ArrayList<String>();
		for (String id : new ArrayList<String>(DataStore.getIds("contacts"))) {
			// Any value other than "true" in any case counts as not selected.
			if (DataStore.get("contacts", id, "selected").equalsIgnoreCase("true")) {
				selected.add(id);
			}
		}
		return selected;
	}

	/** The display names of the selected contacts, comma separated. */
	public static String getSelectedAddresses() {
		List<String> names = new ArrayList<String>();
		for (String id : getSelectedContacts()) {
			names.add(MediaUtils.getDisplayName(id));
		}
		// Gives "Ann, Bob" for two selected contacts and an empty string when none are selected.
		return TextUtils.join(", ", names);
	}

	public static int getSelectedCount() {
		// Rebuilds the selected list from the table on every call.
		return getSelectedContacts().size();
	}

	public static int getContactCount() {
		return DataStore.getIds("contacts").size();
	}

	public void openUrl(String url) {
		startViewer(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void openFile(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaUtils.getFileExtension(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		startViewer(intent);
	}

	private void startViewer(Intent intent) {
		// startActivity is called on the application context here, not on an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for that.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// When no activity can handle the intent, the error is logged and the caller goes on.
			startActivity(intent);
		} catch (Exception e) {
			Log.e("feemapp", "no viewer for " + intent.getData() + ": " + e);
		}
	}
}
