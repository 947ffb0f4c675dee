/*
 * Handles each packet a peer sends, choosing a handler by the packet's action string compared
 * without regard to case. Handlers record effects in DataStore tables for contacts, messages,
 * uploads and downloads, and queue replies to the sender through FeemApp.enqueueMessage. The
 * handshake starts with addMeRequest, answered with addMeRequestConfirmed; a confirmation from a
 * contact not yet active sends back avatarRequested, which is answered with avatarObtained. A file
 * transfer begins with newFileToDownload announcing the file. The receiver then sends
 * sendDataPacket requests, each answered with a receiveDataPacket chunk at the requested offset,
 * and fileTransferComplete marks the upload done.
 */
package com.zalletor.feemwifi.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.ui.DownloadsFragment;
import com.zalletor.feemwifi.ui.UploadsFragment;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Dispatches received packets by their action, stores their data and replies to the sender.
 */
public final class PacketHandler {
    /**
     * Runs on the uploading side. It copies the recorded filesize into bytessent so the upload
     * shows as fully sent, then flags the uploads view to refresh.
     */
    private static void handleFileTransferComplete(MessageProto packet) {
        String transferId;
        String fileSize;
        transferId = packet.getTransferId();
        fileSize = DataStore.get("uploads", transferId, "filesize");
        DataStore.put("uploads", transferId, "status", "uploaded");
        DataStore.put("uploads", transferId, "timesent", Long.toString(System.currentTimeMillis()));
        DataStore.put("uploads", transferId, "bytessent", fileSize);
        UploadsFragment.getInstance().refreshPending = true;
    }

    /**
     * Serves one requested chunk of an upload. It reads bytes from the file stored under the
     * transfer's url and sends them back as receiveDataPacket with the same offset and transferId.
     */
    private static void handleDataPacket(InetAddress packetSender, MessageProto packet) {
        String transferId = "";
        String path = "";
        long offset = 0;
        long length = 0;
        long bytesRemaining = 0;
        byte[] fileData;
        RandomAccessFile fileToRead = null;

        offset = packet.offset;
        transferId = packet.getTransferId();
        length = packet.length;
        path = DataStore.get("uploads", transferId, "url");
        File file = new File(path);

        try {
            bytesRemaining = file.length() - offset;
            long budget = MediaUtils.getHeapBudget();
            // The chunk size is the smallest of the requested length, the bytes left in the file
            // and the heap budget. Example: a 1000-byte file, offset 600 and length 512 give 400
            // bytes. An offset past the end makes the size negative, so the array allocation
            // throws and the catch drops the request without a reply.
            long lengthMin = Math.min(length, bytesRemaining);
            lengthMin = Math.min(lengthMin, budget);
            fileToRead = new RandomAccessFile(file, "r");

            fileData = new byte[(int) lengthMin];
            fileToRead.seek(offset);
            fileToRead.read(fileData);
            FeemApp.getInstance().uploadBytes += lengthMin;

            DataStore.put("uploads", transferId, "timesent", Long.toString(System.currentTimeMillis()));
            // bytessent records the offset, which is the count of bytes before this chunk, not
            // after it.
            DataStore.put("uploads", transferId, "bytessent", Long.toString(offset));
            DataStore.putRecord("uploads", transferId, "status", "sending", true);

            PacketBuilder reply = MessageProto.newBuilder();
            reply.setAction("receiveDataPacket");
            reply.setPayload(ByteString.copyFrom(fileData));
            reply.setOffset(offset);
            reply.setTransferId(transferId);
            reply.setTimestamp(System.currentTimeMillis());
            FeemApp.getInstance().enqueueMessage(packetSender, reply.build());
        } catch (Exception ex) {
        } catch (Error ex) {
        } finally {
            if (fileToRead != null) {
                try {
                    fileToRead.close();
                    fileToRead = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers an incoming file offer unless its sanitized name is empty or the transfer is
     * already queued. A repeated offer for a queued transfer therefore keeps its progress.
     */
    private static void handleNewFileToDownload(MessageProto packet) {
        String transferId = "";
        String name = "";
        String senderId = "";
        String fileName = "";
        long fileSize = 0;

        transferId = packet.getTransferId();
        name = packet.getFileName();
        senderId = packet.getSenderId();
        fileSize = packet.fileSize;

        fileName = DeviceInfo.sanitizePath(name);

        new StringBuilder("new file to download ").append(fileName).append(" of size ").append(fileSize);


        if ((fileName.length() > 0) &&
                (DataStore.get("downloads", transferId, "status").
                        equalsIgnoreCase("queued") == false)) {

            String status = "unknown";
            // Status 'unknown' marks an offer awaiting the user. For such transfers,
            // receiveDataPacket never writes 'queued'.
            if (AppSettings.getInstance().isAutoAcceptDownloads()) status = "queued";

            DataStore.putRecord("downloads", transferId, "filename", fileName, false);
            DataStore.putRecord("downloads", transferId, "filesize", Long.toString(fileSize), false);

            DataStore.putRecord("downloads", transferId, "nodefrom", senderId, false);
            DataStore.putRecord("downloads", transferId, "status", status, false);
            DataStore.putRecord("downloads", transferId, "timestamp", Long.toString(System.currentTimeMillis()), false);
            // The received byte count and the failure count restart at 0 for a new or re-offered
            // transfer.
            DataStore.putRecord("downloads", transferId, "bytes_received", "0", false);
            DataStore.putRecord("downloads", transferId, "number_of_failed_attempts", "0", false);

            MainActivity.getInstance().showPage("downloads");

            DownloadsFragment.getInstance().pendingRefresh = true;
        }
    }

    /**
     * Marks the chat message whose id is echoed back as sent. This is the reply that
     * handleNewChatMessage sends.
     */
    private static void handleConfirmChat(MessageProto packet) {
        String chatCode = packet.getMessageId();
        DataStore.putRecord("messages", chatCode, "status", "sent", true);
    }

    /**
     * Stores the incoming chat under its message id, so a resent message with the same id
     * overwrites the same record. It then selects the sender, shows the messages page and confirms
     * with that id.
     */
    private static void handleNewChatMessage(InetAddress packetSender, MessageProto packet) {
        String message = packet.getText();
        String senderId = packet.getSenderId();
        String chatCode = packet.getMessageId();

        long timestamp = System.currentTimeMillis();
        DataStore.put("messages", chatCode, "id", chatCode);
        DataStore.put("messages", chatCode, "message", message);
        DataStore.put("messages", chatCode, "nodefrom", senderId);
        DataStore.put("messages", chatCode, "timestamp", String.valueOf(timestamp));
        DataStore.put("messages", chatCode, "status", "sent");
        FeemApp.selectContact(senderId);

        MainActivity.getInstance().showPage("messages");

        PacketBuilder reply = MessageProto.newBuilder();
        reply.setAction("confirmChat");
        reply.setMessageId(chatCode);
        FeemApp.getInstance().enqueueMessage(packetSender, reply.build());
    }

    /**
     * Saves a peer's avatar in the cache directory as avatar_<md5 hex of sender id>.png. Whatever
     * image the bytes hold is re-encoded as PNG; the quality argument 0 has no effect on PNG
     * output.
     */
    private static void handleAvatarObtained(MessageProto packet) {
        try {
            String deviceIdHash = MediaUtils.md5Hex(packet.getSenderId());
            ByteString avatar = packet.payload;
            String type = packet.getType();
            File f = null;
            FileOutputStream avatarFile = null;

            f = new File(DeviceInfo.getCacheDir(), "avatar_" + deviceIdHash + ".png");

            try {
                avatarFile = new FileOutputStream(f);
                byte[] buf = avatar.toByteArray();
                // decodeByteArray returns null for bytes it can't decode. The resulting
                // NullPointerException reaches the outer catch after the file has already been
                // created empty, and views are not refreshed.
                BitmapFactory.decodeByteArray(buf, 0, buf.length).compress(Bitmap.CompressFormat.PNG, 0, avatarFile);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (avatarFile != null) {
                    avatarFile.close();
                }
            }

            FeemApp.refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the previous status before it is overwritten with active, so the avatar request below
     * goes out only when the contact was not active yet.
     */
    private static void handleAddMeConfirmed(InetAddress packetSender, MessageProto packet) {
        String deviceId = packet.getSenderId();
        String contactStatus = DataStore.get("contacts", deviceId, "status");

        DataStore.put("contacts", deviceId, "ipaddress", packetSender.getHostAddress());
        DataStore.put("contacts", deviceId, "status", "active");

        DataStore.broadcastChange("peers", deviceId);
        DataStore.broadcastChange("filereceivers", deviceId);

        if (!contactStatus.equalsIgnoreCase("active")) {
            PacketBuilder reply;
            reply = MessageProto.newBuilder();
            reply.setAction("avatarRequested");
            reply.setSenderId(AppSettings.getInstance().getDeviceId());
            FeemApp.getInstance().enqueueMessage(packetSender, reply.build());
        }
    }

    /**
     * Records a peer announcing itself. Empty ids and this device's own id are ignored, so a
     * request echoed back from this device changes nothing.
     */
    private static void handleAddMeRequest(InetAddress packetSender, MessageProto packet) {
        String deviceId = "";
        String ipAddress = "";
        String alias = "";
        String sysInfo = "";
        String requestReply = "addMeRequestConfirmed";

        deviceId = packet.getSenderId();


        if ((deviceId != null) && (!deviceId.equalsIgnoreCase(DeviceInfo.getUniqueId())) &&
                (deviceId.length() != 0)) {
            alias = packet.getAlias();
            sysInfo = packet.getDeviceDescription();
            ipAddress = packetSender.getHostAddress();
            // Keeps every IP ever seen from peers as one '|'-joined preference. The set removes
            // duplicates but HashSet gives no order. Example: stored "a|b" plus a new "b" still
            // holds two entries.
            String oldIps = AppSettings.getInstance().getPreferences().getString(AppSettings.keyOldIp, "");
            Set<String> ip = null;

            String oldIps2[] = oldIps.split("\\|");
            ip = new HashSet<String>();
            ip.addAll(Arrays.asList(oldIps2));
            ip.add(ipAddress);

            oldIps = TextUtils.join("|", ip);

            AppSettings.getInstance().putString(AppSettings.keyOldIp, oldIps);

            // The text introduceYourself asks this device to introduce itself back even when the
            // contact is already known.
            if (packet.getText().equalsIgnoreCase("introduceYourself")) {
                requestReply = "introduceYourself";
            }

            DataStore.put("contacts", deviceId, "name", alias);
            DataStore.put("contacts", deviceId, "ipaddress", ipAddress);
            DataStore.put("contacts", deviceId, "sysinfo", sysInfo);
            FeemApp.refreshViews();

            String contactStatus = DataStore.get("contacts", deviceId, "status");
            if (requestReply.equalsIgnoreCase("introduceYourself")) {
                FeemApp.getInstance().sendIntroduction(packetSender, false);
            }
            // A contact not yet active also gets the introduction with flag true, so both
            // introductions can be sent for one request.
            if (!contactStatus.equalsIgnoreCase("active")) {
                FeemApp.getInstance().sendIntroduction(packetSender, true);
            }

            // The confirmation always goes out, whatever requestReply holds. Its arrival on the
            // requesting side runs handleAddMeConfirmed there.
            PacketBuilder reply;
            reply = MessageProto.newBuilder();
            reply.setAction("addMeRequestConfirmed");
            reply.setSenderId(DeviceInfo.getUniqueId());
            FeemApp.getInstance().enqueueMessage(packetSender, reply.build());
        }
    }

    /**
     * Entry point for every received packet. An action that matches no branch is ignored.
     */
    public static void handlePacket(InetAddress packetSender, MessageProto pkt) {
        String command = pkt.getAction();

        new StringBuilder("action is :").append(command).append(" from ").append(packetSender);

        if (command.equalsIgnoreCase("addMeRequest")) handleAddMeRequest(packetSender, pkt);
        else if (command.equalsIgnoreCase("addMeRequestConfirmed"))
            handleAddMeConfirmed(packetSender, pkt);
        else if (command.equalsIgnoreCase("avatarObtained")) handleAvatarObtained(pkt);
        else if (command.equalsIgnoreCase("avatarRequested")) {
            AppSettings.getInstance();
            // Reads the whole avatar file into memory and sends it as one avatarObtained packet
            // tagged png. A missing file sends nothing, and read or send failures are dropped.
            File avatarFile = AppSettings.getAvatarFile();
            if (avatarFile.exists()) {
                try {
                    byte[] b = new byte[(int) avatarFile.length()];
                    RandomAccessFile f = new RandomAccessFile(avatarFile, "r");
                    f.readFully(b);
                    f.close();
                    PacketBuilder reply;
                    reply = MessageProto.newBuilder();
                    reply.setAction("avatarObtained");
                    reply.setPayload(ByteString.copyFrom(b));
                    reply.setType("png");
                    reply.setSenderId(AppSettings.getInstance().getDeviceId());
                    FeemApp.getInstance().enqueueMessage(packetSender, reply.build());
                } catch (Exception e) {
                }
            }
        } else if (command.equalsIgnoreCase("newChatMessage")) handleNewChatMessage(packetSender, pkt);
        else if (command.equalsIgnoreCase("confirmChat")) handleConfirmChat(pkt);

        else if (command.equalsIgnoreCase("newFileToDownload")) handleNewFileToDownload(pkt);

        else if (command.equalsIgnoreCase("receiveDataPacket")) {
            // Appends one chunk of a download to its temp file. The stored filename chooses both
            // the final and temp paths.
            long timeStarted = System.currentTimeMillis();
            new StringBuilder("receiving bytes at ").append(System.currentTimeMillis());
            long timeDownloaded = System.currentTimeMillis();
            long txBytes = 0;
            long downloadSize = 0;
            boolean outOfPhase = false;
            String x;
            String status;
            String transferId;
            String fileTarget;
            String fileTempTarget;

            FileOutputStream out = null;


            try {
                transferId = pkt.getTransferId();
                txBytes = pkt.offset;
                // The variable status is reused: it holds the filename for the path lookup until
                // the real status is read after the file sizes.
                status = DataStore.get("downloads", transferId, "filename");
                long sizeTargetObtained = 0;
                long sizeFileObtained = 0;

                try {
                    x = DataStore.get("downloads", transferId, "filesize");
                    // If filesize is missing or not a number, downloadSize stays 0.
                    downloadSize = Long.parseLong(x);
                } catch (Exception e) {
                }

                fileTarget = AppSettings.getInstance().getDownloadFile(status);
                fileTempTarget = AppSettings.getInstance().getTempFilePath(status);

                new StringBuilder("obtained downloads path ").append(System.currentTimeMillis());

                ByteString bytes = pkt.payload;

                File existingDownload = new File(fileTarget);
                sizeTargetObtained = existingDownload.length();
                File tempDownload = new File(fileTempTarget);
                sizeFileObtained = tempDownload.length();

                new StringBuilder("obtained downloads sizes ").append(System.currentTimeMillis());

                status = DataStore.get("downloads", transferId, "status");

                // A chunk is accepted only if all four hold: neither the final nor the temp file
                // has reached the full size, the temp file's length equals the chunk's offset, and
                // the payload is non-empty. This keeps chunks contiguous and in order. Example:
                // with size 1000, a 400-byte temp file, offset 400 and a 300-byte payload, the
                // chunk is appended and bytes_received becomes 700.
                if ((sizeTargetObtained != downloadSize) && (sizeFileObtained != downloadSize)
                        && (sizeFileObtained == txBytes) && (bytes.size() > 0)) {
                    new

                            StringBuilder("before file ").

                            append(System.currentTimeMillis());

                    File theFile = new

                            File(fileTempTarget);

                    new

                            StringBuilder("after file ").

                            append(System.currentTimeMillis());

                    // Opened in append mode, so the chunk lands at the end of the temp file, which
                    // the check above made equal to its offset.
                    out = new

                            FileOutputStream(theFile, true);

                    new

                            StringBuilder("step 1 ").

                            append(System.currentTimeMillis());

                    out.

                            write(pkt.payload.toByteArray());

                    new

                            StringBuilder("step 2 ").

                            append(System.currentTimeMillis());

                    out.

                            flush();

                    new

                            StringBuilder("step 3 ").

                            append(System.currentTimeMillis());

                    out.

                            close();

                    new

                            StringBuilder("step 4 ").

                            append(System.currentTimeMillis());

                    out = null;
                    pkt.toBuilder().

                            clear();

                    long txTime = 0;
                    x = "0";
                    try {
                        x = DataStore.get("downloads", transferId, "timestamp");
                        txTime = Long.parseLong(x);
                    } catch (Exception e) {
                    }
                    long txLength = bytes.size();
                    // Speed in bytes per second, from this chunk's size and the time since the
                    // stored timestamp, with at least 1 ms to avoid dividing by zero. Example: 300
                    // bytes arriving 150 ms after the last chunk gives 2000.
                    long downloadSpeed = 1000 * txLength / Math.max(1, Math.abs(timeDownloaded - txTime));
                    FeemApp.getInstance().bytesSent += txLength;

                    x = Long.toString(timeDownloaded);
                    DataStore.put("downloads", transferId, "timestamp", x);
                    x = Long.toString(downloadSpeed);
                    DataStore.put("downloads", transferId, "download_speed", x);
                    DataStore.put("downloads", transferId, "number_of_failed_attempts", "0");
                    // A transfer still awaiting acceptance keeps its 'unknown' status. Any other
                    // transfer goes back to 'queued'.
                    if (!"unknown".equalsIgnoreCase(status)) DataStore.put("downloads", transferId, "status", "queued");
                    DataStore.putRecord("downloads", transferId, "bytes_received", Long.toString(bytes.size() + txBytes), true);
                    new

                            StringBuilder("step 6 ").

                            append(System.currentTimeMillis());
                } else {
                    new StringBuilder("Data out of phase ").append(sizeFileObtained).append("...").append(txBytes)
                            .append(" .... ").append(downloadSize).append("...").append(sizeTargetObtained);
                    // A rejected chunk writes nothing to disk. The transfer is set back to
                    // 'queued' unless it is still 'unknown'.
                    if (!status.equalsIgnoreCase("unknown")) {
                        DataStore.putRecord("downloads", transferId, "status", "queued", true);
                    }
                    // an out-of-phase packet doesn't signal the downloader
                    outOfPhase = true;
                }
            } catch (java.lang.Exception e) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                        out = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The downloader is woken after an accepted chunk and also after an exception in this
            // branch, since outOfPhase is set only when a chunk is rejected.
            if (!outOfPhase) Downloader.signal();
        } else if (command.equalsIgnoreCase("fileTransferComplete")) handleFileTransferComplete(pkt);
        else if (command.equalsIgnoreCase("sendDataPacket")) handleDataPacket(packetSender, pkt);

        pkt.toBuilder().

                clear();

    }
}
