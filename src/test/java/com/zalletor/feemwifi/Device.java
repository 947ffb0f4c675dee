package com.zalletor.feemwifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.mediastore.stub.MediaProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part: plays the phone the app runs on (Wi-Fi, storage, media provider, screen). */
final class Device {

	/** Connects Wi-Fi with the given network names, maps external storage to the folder and registers the media provider. */
	static void play(String ssid, String bssid, File storage) {
		// Connects Wi-Fi with the given names, maps external storage to the folder and registers
		// the media provider under the "media" authority.
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		storage.mkdirs();
		// Both the storage root and the public folders map to the same folder, so public folders
		// such as Download or DCIM are created under it.
		ShadowEnvironment.setExternalStorageDirectory(storage.getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(storage.getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
	}

	/** Runs the main looper for about the given time, letting the app's threads post to it. */
	static void run(long millis) throws InterruptedException {
		// Sleeping in real time lets the app's own threads progress. Advancing the looper's clock
		// by the same 50 ms keeps delayed posts in step. The loop always runs at least once, even
		// for 0 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		// Runs whatever was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most about the given time. */
	static void until(BooleanSupplier condition, long millis) throws InterruptedException {
		// Checks the condition before each step and returns silently when time runs out, so
		// callers must assert afterwards. The total wait is the given time rounded up to whole 100
		// ms steps.
		for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
			run(100);
		}
	}

	/** Deletes the file, or the folder with everything in it. */
	static void deleteAll(File file) {
		// listFiles returns null for a plain file or a missing path, and that ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** Writes a PNG of the window. */
	static void screenshot(MainActivity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must already be laid out, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The absolute form is taken first because a bare relative name has no parent.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
