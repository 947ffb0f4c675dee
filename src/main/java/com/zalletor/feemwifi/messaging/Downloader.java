/*
 * Schedules file downloads that are pulled piece by piece from peers. All state lives in the
 * DataStore "downloads", "uploads" and "contacts" tables. start launches a thread whose loop runs
 * processQueue whenever signal is called, or at least every five seconds. Each pass prunes old
 * finished uploads and downloads and requeues or fails stalled downloads. It then admits queued
 * downloads under a byte budget. For each admitted download it either finalizes the file on disk
 * or asks the sender for the next byte range. lock, ready and lastSpeed are shared between signal,
 * the loop and processQueue.
 */
package com.zalletor.feemwifi.messaging;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.ui.DownloadsFragment;
import com.zalletor.feemwifi.ui.FileBrowserFragment;
import com.zalletor.feemwifi.ui.UploadsFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Downloader {
    /**
     * Only ever raised from 0 to 1 in this code, when a download is finalized.
     */
    public static int completedCount = 0;

    /**
     * Each call starts a new thread. The posted runnable never returns, so that thread's looper is
     * taken up by the download loop.
     */
    public static void start() {
        HandlerThread thread = new HandlerThread("DOWNLOADER");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new DownloaderRunnable());
    }

    /**
     * Starts true so the loop's first pass runs without waiting. Read and written only under lock.
     */
    static boolean ready = true;

    /**
     * The flag keeps a signal that arrives while the loop isn't waiting. processQueue runs while
     * holding lock, so signal calls made from inside it re-enter the lock and make the next pass
     * start immediately.
     */
    public static void signal() {
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
    }

    /**
     * The speed used for the most recent piece request. It serves as a floor for downloads that
     * have no speed recorded yet.
     */
    static long lastSpeed = 0;

    static Object lock = new Object();

    /**
     * True only when a path segment split on / or \ is exactly "..", e.g. "a/../b" is true but
     * "..b" is false. null gives false.
     */
    private static boolean hasParentReference(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    static synchronized void processQueue() {
        // Copies are iterated so that removing ids inside the loops does not disturb iteration.
        List allDownloads = new ArrayList(DataStore.getIds("downloads"));
        List allUploads = new ArrayList(DataStore.getIds("uploads"));

        List queuedDownloads = new ArrayList();
        List ongoingDownloads = new ArrayList();

        // In milliseconds. Used for upload cleanup, download cleanup and stall detection.
        long TTL = 5000;

        long now = System.currentTimeMillis();

        int uploadCleanupCount = 0;
        for (Object obj1 : allUploads) {
            String uploadId = (String) obj1;
            String status = DataStore.get("uploads", uploadId, "status");
            // Uploaded entries are dropped once TTL has passed since timesent. An unparseable
            // timesent counts as 0, so the entry is always old enough.
            if (status.equalsIgnoreCase("uploaded")) {
                String strSent = DataStore.get("uploads", uploadId, "timesent");
                long timeSent = 0;
                try {
                    timeSent = Long.parseLong(strSent);
                } catch (Exception e) {
                }
                if (now - timeSent > TTL) {
                    DataStore.removeId("uploads", uploadId);
                    UploadsFragment.getInstance().refreshPending = true;
                    uploadCleanupCount++;
                }
            }
        }

        // Shows the files page only when this pass removed every upload.
        if (uploadCleanupCount != 0 && uploadCleanupCount == allUploads.size()) {
            MainActivity.getInstance().showPage("files");
        }

        int totalCount = allDownloads.size();
        int completeCount = 0;

        for (Object obj1 : allDownloads) {
            String downloadId = (String) obj1;
            String status = DataStore.get("downloads", downloadId, "status");

            if (status.equalsIgnoreCase("queued")) {
                queuedDownloads.add(downloadId);
            }
            if (status.equalsIgnoreCase("downloaded")) {
                String timestampStr = DataStore.get("downloads", downloadId, "timestamp");
                long timestamp = 0;
                try {
                    timestamp = Long.parseLong(timestampStr);
                } catch (Exception e) {
                }
                // Old finished downloads are removed only while more than ten other records
                // remain. totalCount does not shrink as records go, e.g. 15 old finished records:
                // the first four seen are removed (extra 14 down to 11) and eleven stay.
                if (now - timestamp > TTL) {
                    completeCount++;
                    int extraCount = totalCount - completeCount;
                    if (extraCount > 10) {
                        DataStore.removeId("downloads", downloadId);
                        DownloadsFragment.getInstance().pendingRefresh = true;
                    }
                }
            }

            if (status.equalsIgnoreCase("downloading")) {
                ongoingDownloads.add(downloadId);
            }
        }

        // bytes still allowed in flight across all active downloads
        long downloadBudget = 500000;

        // Each active download subtracts its remaining bytes, e.g. 300000 and 400000 remaining
        // leave a budget of -200000, so nothing queued is admitted.
        for (Object obj1 : ongoingDownloads) {
            String downloadId = (String) obj1;

            long fileSize = 0;
            try {
                fileSize = Long.parseLong(DataStore.get("downloads", downloadId, "filesize"));
            } catch (Exception e) {
            }

            long receivedSize = 0;
            try {
                receivedSize = Long.parseLong(DataStore.get("downloads", downloadId, "bytes_received"));
            } catch (Exception e) {
            }

            long diff = fileSize - receivedSize;

            downloadBudget -= diff;

            long timestamp = 0;
            try {
                timestamp = Long.parseLong(DataStore.get("downloads", downloadId, "timestamp"));
            } catch (Exception e) {
            }

            // A download whose timestamp hasn't been refreshed within TTL, or lies that far in the
            // future, counts as stalled. Attempts 1 to 3 send it back to the queue; the fourth
            // resets the counter and marks it unknown.
            if (Math.abs(now - timestamp) >= TTL) {
                DataStore.put("downloads", downloadId, "timestamp",String.valueOf(now));
                int count = Integer.parseInt(DataStore.get("downloads", downloadId, "number_of_failed_attempts"));
                count++;
                DataStore.put("downloads", downloadId, "number_of_failed_attempts", String.valueOf(count));

                if ((count) <= 3) {
                    DataStore.put("downloads", downloadId, "status", "queued");
                } else {
                    DataStore.get("downloads", downloadId, "filename");
                    DataStore.get("downloads", downloadId, "nodefrom");
                    DataStore.put("downloads", downloadId, "number_of_failed_attempts", "0");
                    DataStore.putRecord("downloads", downloadId, "status", "unknown", true);
                }
            }
        }

        List downloadsToStart = new ArrayList();
        // A single active download larger than the budget would otherwise block the whole queue,
        // so the budget is restored.
        if (downloadBudget < 0 && ongoingDownloads.size() == 1) {
            downloadBudget = 500000;
        }
        for (final Object obj : queuedDownloads) {
            String downloadId = (String) obj;

            // The budget is checked before subtracting, so the download that drives it negative is
            // still admitted, e.g. with 500000 left, remaining sizes of 800000 then 100000 admit
            // only the first.
            if (downloadBudget < 0) {
                break;
            }

            long fileSize = 0;
            try {
                fileSize = Long.parseLong(DataStore.get("downloads", downloadId, "filesize"));
            } catch (Exception e) {
            }

            long receivedSize = 0;
            try {
                receivedSize = Long.parseLong(DataStore.get("downloads", downloadId, "bytes_received"));
            } catch (Exception e) {
            }

            long diff = fileSize - receivedSize;

            downloadBudget -= diff;

            downloadsToStart.add(downloadId);
        }

        for (final Object obj : downloadsToStart) {
            String downloadId = (String) obj;
            DataStore.putRecord("downloads", downloadId, "status", "queued", false);

            long fileSize = 0;
            try {
                fileSize = Long.parseLong(DataStore.get("downloads", downloadId, "filesize"));
            } catch (Exception e) {
            }

            String fileName = DataStore.get("downloads", downloadId, "filename");
            // The sender's IP comes from the contacts record named by the download's nodefrom
            // field.
            String senderIp = DataStore.get("contacts", DataStore.get("downloads", downloadId, "nodefrom"), "ipaddress");

            // A negative size or a ".." segment marks the download unknown before any path is
            // built or file touched.
            if (fileSize < 0 || hasParentReference(fileName)) {
                DataStore.putRecord("downloads", downloadId, "status", "unknown", false);
                continue;
            }

            String fullFileName = AppSettings.getInstance().getDownloadFile(fileName);
            File destFile = new File(fullFileName);

            String tempFileName = AppSettings.getInstance().getTempFilePath(fileName);
            File tempFile = new File(tempFileName);

            // Progress is measured from the temp file's length on disk, not from bytes_received.
            long receivedSize = tempFile.length();

            // The destination already has the full size, so the download is marked done without
            // requesting data. A zero-byte file is created if it is absent; if it can't be, the
            // download is marked unknown.
            if (destFile.length() == fileSize) {
                File completeFile = new File(fullFileName);
                if (fileSize == 0 && !completeFile.exists())
                    try {
                        completeFile.createNewFile();
                    } catch (Exception e1) {
                        DataStore.putRecord("downloads", downloadId, "status", "unknown", true);
                        continue;
                    }

                DataStore.putRecord("downloads", downloadId, "download_speed",
                        "0", false);
                DataStore.putRecord("downloads", downloadId,
                        "bytes_received", String.valueOf(fileSize), false);
                DataStore.putRecord("downloads", downloadId, "status",
                        "downloaded", true);
                Downloader.signal();

                FileBrowserFragment.getInstance().addRecent(fullFileName);

                // Tells the sender the transfer is done, after a media scan request is broadcast
                // for the finished file.
                PacketBuilder packetBuilder = MessageProto.newBuilder();
                packetBuilder.setAction("fileTransferComplete");
                packetBuilder.setTransferId(downloadId);
                FeemApp.getInstance().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(completeFile)));
                FeemApp.getInstance().sendToHost(senderIp,
                        packetBuilder.build());

                if (Downloader.completedCount == 0) {
                    Downloader.completedCount = 1;
                }
            } else if (receivedSize == fileSize) {
                File completeFile = new File(fullFileName);
                File tempCompleteFile = new File(tempFileName);
                if (completeFile.exists()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_kkmmss");
                    String timestamp = sdf.format(new Date());
                    String fileExtension = MediaUtils.getFileExtension(fullFileName);
                    File parentFile = completeFile.getParentFile();
                    String backupName = completeFile.getName() + "_feembackup_" + timestamp + "." + fileExtension;
                    completeFile.renameTo(new File(parentFile, backupName));
                }

                tempCompleteFile.renameTo(completeFile);
                Downloader.signal();
            } else if (receivedSize > fileSize) {
                File tempFile1 = new File(tempFileName);
                tempFile1.delete();
                Downloader.signal();
            } else {
                long speed = 0;
                try {
                    speed = Long.parseLong(DataStore.get("downloads", downloadId, "download_speed"));
                } catch (Exception e) {

                }

                long count = 0;
                try {
                    count = Long.parseLong(DataStore.get("downloads", downloadId, "number_of_failed_attempts"));
                } catch (Exception e) {

                }

                String timeLeftStr = "";
                // Remaining bytes divided by the stored speed, e.g. 2000000 / 500000 gives "4". It
                // stays empty while no speed is known.
                if (speed > 0) timeLeftStr = String.valueOf((fileSize - receivedSize) / speed);

                DataStore.putRecord("downloads", downloadId, "status", "downloading", false);
                DataStore.putRecord("downloads", downloadId, "time_left", timeLeftStr, false);

                if (speed == 0) {
                    // A download with no speed starts at the larger of 500000 and the last speed
                    // used, stored together with a fresh timestamp.
                    speed = Math.max(500000, lastSpeed);
                    DataStore.putRecord("downloads", downloadId, "timestamp", String.valueOf(System.currentTimeMillis()), false);
                    DataStore.putRecord("downloads", downloadId, "download_speed", String.valueOf(speed), false);
                }

                lastSpeed = speed;
                // The piece size is the speed plus 300000, divided by the failed attempt count.
                // E.g. speed 500000 with 2 failures asks for 400000 bytes. It is then cut to the
                // remaining bytes, to the heap budget when free memory exceeds 500000, and to
                // 1000000.
                long pieceSize = speed + 300000;
                if (pieceSize < 10000) {
                    pieceSize = 10000;
                }
                if (count > 0) {
                    pieceSize = pieceSize / count;
                }

                long length = Math.min(pieceSize, fileSize - receivedSize);

                Log.e("downloader", "comparing " + length + "//" + MediaUtils.getFreeMemory() + "//" + MediaUtils.getHeapBudget());

                if (MediaUtils.getFreeMemory() > 500000) {
                    length = Math.min(MediaUtils.getHeapBudget(), length);
                }

                length = Math.min(1000000, length);

                // Refreshing the timestamp restarts the TTL stall check from the moment of this
                // request.
                DataStore.putRecord("downloads", downloadId, "timestamp", String.valueOf(System.currentTimeMillis()), false);

                PacketBuilder packetBuilder = MessageProto.newBuilder();
                packetBuilder.setAction("sendDataPacket");
                packetBuilder.setLength(length);
                // The offset is the temp file's current length, so the requested bytes continue
                // where the file on disk ends.
                packetBuilder.setOffset(receivedSize);
                packetBuilder.setTransferId(downloadId);
                packetBuilder.setTimestamp(System.currentTimeMillis());

                FeemApp.getInstance().sendToHost(senderIp, packetBuilder.build());
            }
        }
    }
}
