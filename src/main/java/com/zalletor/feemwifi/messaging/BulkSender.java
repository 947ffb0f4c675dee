/*
 * Background sender that turns requested files and folders into upload records and announcement
 * messages for each target contact. send puts one job per path on a lazily created, shared
 * blocking queue. The run loop takes jobs one at a time, expands a directory into new jobs for its
 * children with an extended folder path, and hands each plain file to processJob. processJob
 * writes an "uploads" row per node in DataStore, flags the uploads view for refresh, and sends a
 * newFileToDownload message to the node's stored address.
 */
package com.zalletor.feemwifi.messaging;

import android.util.Log;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.ui.UploadsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class BulkSender extends Thread
{
    /**
     * Shared job queue, created on first use by getQueue.
     */
    static LinkedBlockingQueue queue;

    static
    {
        queue = null;
    }

    public BulkSender()
    {
    }

    /**
     * Builds one job per path, and all jobs share the same node list instance. An exception stops
     * enqueuing the remaining paths and is otherwise ignored.
     */
    private static void enqueue(String category, List paths, List nodes, String folder)
    {
        try
        {
            for (String path : (List<String>) paths)
            {
                SendJob sendjob = new SendJob();
                sendjob.path = path;
                sendjob.nodes = nodes;
                sendjob.category = category;
                sendjob.folder = folder;
                getQueue().add(sendjob);
            }
        }
        catch (Exception exception)
        {
            exception.getMessage();
        }
    }

    /**
     * Synchronized so that concurrent first callers get the same queue instead of each creating
     * one.
     */
    private static synchronized LinkedBlockingQueue getQueue()
    {
        if (queue == null)
        {
            queue = new LinkedBlockingQueue();
        }
        return queue;
    }

    private static void processJob(SendJob sendjob)
    {
        File file = new File(sendjob.path);
        String category = sendjob.category;
        for (String node : (List<String>) sendjob.nodes)
        {
            // The transfer id is derived from the node and the absolute path, so sending the same
            // file to the same node again overwrites the same record.
            String id = MediaUtils.md5Hex(node + "_" + file.getAbsolutePath());
            String name = file.getName();
            // folder is the path relative to the originally sent directory, and an empty folder
            // means a top-level file. Example: folder "Trip/Day1" and file "a.jpg" give
            // "Trip/Day1/a.jpg".
            if (!sendjob.folder.equalsIgnoreCase(""))
            {
                name = sendjob.folder + "/" + file.getName();
            }
            DataStore.put("uploads", id, "url", file.getAbsolutePath());
            DataStore.put("uploads", id, "nodeto", node);
            DataStore.put("uploads", id, "filename", name);
            DataStore.put("uploads", id, "filesize", "" + file.length());
            DataStore.put("uploads", id, "timesent", "" + System.currentTimeMillis());
            // Each record starts as unconfirmed with zero bytes sent, which MonitorTask counts as
            // pending.
            DataStore.put("uploads", id, "status", "unconfirmed");
            DataStore.put("uploads", id, "bytessent", "0");
            // MonitorTask refreshes the uploads view later when it sees this flag.
            UploadsFragment.getInstance().refreshPending = true;
            PacketBuilder builder = MessageProto.newBuilder();
            builder.setAction("newFileToDownload");
            builder.setTransferId(id);
            // The photos prefix is applied only to the name sent to the peer; the stored filename
            // keeps the unprefixed name.
            if (category.equalsIgnoreCase("photos"))
            {
                name = "Photos/" + AppSettings.getInstance().getUserAlias() + "/" + name;
            }
            builder.setFileName(name);
            builder.setFileSize(file.length());
            AppSettings.getInstance();
            builder.setSenderId(AppSettings.getDeviceId());
            // The peer's address comes from the contacts table filled by UdpListener, and an
            // unknown node yields an empty string.
            String address = DataStore.get("contacts", node, "ipaddress");
            FeemApp.getInstance().sendToHost(address, builder.build());
        }
    }

    public final void run()
    {
        // super.run does nothing here, because the thread was created without a Runnable.
        super.run();
        while (true)
        {
            try
            {
                while (true)
                {
                    // take blocks until a job is available.
                    SendJob sendjob = (SendJob)getQueue().take();
                    File file = new File(sendjob.path);
                    if (!file.isDirectory())
                    {
                        processJob(sendjob);
                        continue;
                    }
                    // If listFiles returns null, the for loop throws, the job is dropped, and the
                    // catch below logs it before the loop resumes.
                    File afile[] = file.listFiles();
                    List arraylist = new ArrayList();
                    for (File child : afile)
                    {
                        arraylist.add(child.getAbsolutePath());
                    }

                    // Directory contents are queued back rather than processed here, so subfolders
                    // are expanded through the same queue with their relative folder path.
                    // Example: sending "Trip" with a child folder "Day1" gives folder "Trip" for
                    // its files, then "Trip/Day1".
                    if (sendjob.folder.equalsIgnoreCase(""))
                    {
                        sendjob.folder = file.getName();
                    } else
                    {
                        sendjob.folder = sendjob.folder + "/" + file.getName();
                    }
                    enqueue(sendjob.category, arraylist, sendjob.nodes, sendjob.folder);
                }
            }
            catch (Exception exception)
            {
                // A failed job is logged and the outer loop resumes taking jobs. The thread ends
                // only if logging itself throws.
                try
                {
                    exception.printStackTrace();
                    Log.e("bulksender", "" + exception.getMessage());
                }
                catch (Exception logException)
                {
                    logException.printStackTrace();
                    Log.e("bulksender", logException.getMessage());
                    return;
                }
            }
        }
    }

    /**
     * Public entry point that queues top-level paths with an empty folder. Jobs are processed only
     * by a running run loop.
     */
    public static void send(String s, List list, List list1)
    {
        BulkSender.enqueue(s, list, list1, "");
    }
}
