/*
 * Status job that refreshes the main screen's network status and recomputes upload and download
 * statistics from the shared DataStore tables. Each run posts a StatusUpdater to the UI thread.
 * Then, for each direction where more than a second has passed since its last sample, it sums the
 * bytes left over unfinished transfers, averages the last five interval byte counts, and derives
 * speed and time left. It stores these on the app object and asks the matching fragment to redraw.
 * It then consumes pending list-refresh flags and may post a one-off rating prompt. Exceptions are
 * logged rather than thrown.
 */
package com.zalletor.feemwifi;

import android.util.Log;

import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Downloader;
import com.zalletor.feemwifi.messaging.MediaUtils;
import com.zalletor.feemwifi.ui.DownloadsFragment;
import com.zalletor.feemwifi.ui.UploadsFragment;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

final class MonitorTask implements Runnable {

	final FeemApp app;

	MonitorTask(FeemApp app) {
		super();
		this.app = app;
	}

	public final void run() {
		try {
			// The status refresh is posted only while a main activity exists, and it runs on the
			// UI thread because it updates views.
			if (MainActivity.getInstance() != null) {
				MainActivity mainActivity = MainActivity.getInstance();
				mainActivity.runOnUiThread(new StatusUpdater(mainActivity));
			}
			long now = System.currentTimeMillis();
			long elapsed = now - this.app.lastUploadSample;
			// uploadBytes is reset after each sample, so the value taken here covers the whole
			// interval since lastUploadSample.
			if (elapsed > 1000) {
				long bytesLeft = 0L;
				int pending = 0;
				for (String id : (List<String>) DataStore.getIds("uploads")) {
					// Every upload whose status is not "uploaded" counts as pending. A missing
					// status reads as an empty string, so such a record also counts.
					if (!DataStore.get("uploads", id, "status").equalsIgnoreCase("uploaded")) {
						pending++;
						long sent = 0L;
						try {
							// Missing or unparsable counts are treated as zero.
							sent = Long.parseLong(DataStore.get("uploads", id, "bytessent"));
						}
						catch (Exception exception) {
						}
						long size;
						try {
							size = Long.parseLong(DataStore.get("uploads", id, "filesize"));
						}
						catch (Exception exception) {
							size = 0L;
						}
						// Example: filesize 5000 and bytessent 2000 add 3000 to bytesLeft.
						bytesLeft = size - sent + bytesLeft;
					}
				}
				// uploadSamples is a moving window of the last five per-interval byte counts; the
				// oldest entries are dropped from the head.
				this.app.uploadSamples.add(Long.valueOf(this.app.uploadBytes));
				while (this.app.uploadSamples.size() > 5) {
					this.app.uploadSamples.remove();
				}
				Iterator iterator = this.app.uploadSamples.iterator();
				long total = 0L;
				while (iterator.hasNext()) {
					total += (Long) iterator.next();
				}
				// The window is never empty here because a sample was just added. Example: samples
				// 0, 2000 and 4000 give a total of 6000 and an average of 2000.
				long average = total / this.app.uploadSamples.size();
				// When nothing is pending and no bytes moved this interval, the speed is forced to
				// zero, so old window entries don't keep an idle transfer showing activity.
				if (pending == 0 && this.app.uploadBytes == 0) {
					average = 0;
				}
				this.app.uploadsPending = pending;
				this.app.uploadBytesLeft = bytesLeft;
				this.app.lastUploadSample = now;
				// This scales the average per-interval byte count to bytes per second using the
				// real elapsed milliseconds; an average of 2000 over 1250 ms gives 1600.
				this.app.uploadSpeed = 1000 * average / elapsed;
				this.app.uploadBytes = 0;
				// Time left is bytes left divided by bytes per second, in whole seconds, and a
				// zero speed yields zero instead of a division. Example: 3000 bytes left at 1600
				// gives 1.
				if (this.app.uploadSpeed <= 0) {
					this.app.uploadTimeLeft = 0;
				} else {
					this.app.uploadTimeLeft = this.app.uploadBytesLeft / this.app.uploadSpeed;
				}
				UploadsFragment.getInstance().updateUi();
			}
			now = System.currentTimeMillis();
			elapsed = now - this.app.elapsedTime;
			// Downloads use the same sampling scheme, with elapsedTime as the last sample time and
			// bytesSent as the interval byte counter.
			if (elapsed > 1000) {
				long bytesLeft = 0L;
				int pending = 0;
				for (String id : (List<String>) DataStore.getIds("downloads")) {
					String status = DataStore.get("downloads", id, "status");
					// Pending counts anything not yet "downloaded", but bytes left include only
					// entries that are queued or downloading.
					if (!status.equalsIgnoreCase("downloaded")) {
						pending++;
					}
					if (status.equalsIgnoreCase("queued") || status.equalsIgnoreCase("downloading")) {
						long received = 0L;
						try {
							received = Long.parseLong(DataStore.get("downloads", id, "bytes_received"));
						}
						catch (Exception exception) {
						}
						long size;
						try {
							size = Long.parseLong(DataStore.get("downloads", id, "filesize"));
						}
						catch (Exception exception) {
							size = 0L;
						}
						bytesLeft = size - received + bytesLeft;
					}
				}
				// pendingQueue is the five-entry window of download byte counts, mirroring
				// uploadSamples.
				this.app.pendingQueue.add(Long.valueOf(this.app.bytesSent));
				while (this.app.pendingQueue.size() > 5) {
					this.app.pendingQueue.remove();
				}
				Iterator iterator = this.app.pendingQueue.iterator();
				long total = 0L;
				while (iterator.hasNext()) {
					total = (Long) iterator.next() + total;
				}
				long average = total / this.app.pendingQueue.size();
				if (pending == 0 && this.app.bytesSent == 0) {
					average = 0;
				}
				this.app.downloadsPending = pending;
				this.app.downloadBytesLeft = bytesLeft;
				this.app.elapsedTime = now;
				// bytesReceived holds the computed download speed in bytes per second, not a byte
				// total. The rating check below relies on it being zero.
				this.app.bytesReceived = average * 1000 / elapsed;
				this.app.bytesSent = 0;
				if (this.app.bytesReceived <= 0) {
					this.app.downloadTimeLeft = 0;
				} else {
					this.app.downloadTimeLeft = this.app.downloadBytesLeft / this.app.bytesReceived;
				}
				DownloadsFragment.getInstance().updateUi();
			}
			// Refresh flags set elsewhere, such as the uploads flag set by BulkSender, are
			// consumed here. A refresh is scheduled at most once per run, and the flag is cleared
			// either way.
			if (DownloadsFragment.getInstance().pendingRefresh) {
				DownloadsFragment.getInstance().scheduleRefresh();
			}
			DownloadsFragment.getInstance().pendingRefresh = false;
			if (UploadsFragment.getInstance().refreshPending) {
				UploadsFragment.getInstance().postRefresh();
			}
			UploadsFragment.getInstance().refreshPending = false;
			// Milliseconds elapsed since the stored installation date.
			long sinceInstall = Calendar.getInstance().getTimeInMillis() - AppSettings.getInstance().getInstallationDate().getTimeInMillis();
			// 259200000 ms is three days since installation
			if (Downloader.completedCount == 1 && MediaUtils.isTrialExpired() && sinceInstall > 259200000L && this.app.bytesReceived == 0 && !AppSettings.getInstance().getPreferences().getBoolean(AppSettings.keyUserAlreadyRated, false)) {
				// Raising completedCount from 1 to 2 makes the prompt condition false on later
				// runs unless the count is set back to 1. The prompt also requires zero download
				// speed and no earlier rating.
				Downloader.completedCount = 2;
				// Dialogs must be built and shown on the UI thread, so construction is posted
				// there.
				MainActivity.getInstance().runOnUiThread(new RateDialogTask(this));
			}
		}
		catch (Exception exception) {
			// Concatenating with "" turns a null exception message into the text "null".
			Log.e("monitor", "" + exception.getMessage());
			exception.printStackTrace();
		}
	}
}
