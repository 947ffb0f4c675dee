/*
 * Background listener for peer announcements on UDP port 45000. Once started, it binds a datagram
 * channel and receives packets in an endless loop. Each packet is decoded as text and split on
 * "|". A three-field message from another device id is stored as a contacts row with the sender's
 * address, followed by a view refresh and an introduction sent back to the sender. Receive errors
 * are logged and the loop continues, while a failure to open or bind ends the thread and closes
 * the channel.
 */
package com.zalletor.feemwifi.messaging;

import android.util.Log;

import com.zalletor.feemwifi.FeemApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public final class UdpListener extends Thread
{

    /**
     * Set on the first run; later instances return from run immediately without binding.
     */
    public static boolean started;

    static 
    {
        started = false;
    }

    public UdpListener()
    {
    }

    public final void run()
    {
        if (!started)
        {
            started = true;
            DatagramChannel datagramchannel = null;
            try
            {
                datagramchannel = DatagramChannel.open();
                datagramchannel.socket().bind(new InetSocketAddress(45000));
                while (true)
                {
                    try
                    {
                        while (true)
                        {
                            // A fresh 1000-byte buffer is used for each packet, and receive drops
                            // any bytes of a longer datagram that don't fit.
                            ByteBuffer buffer = ByteBuffer.allocate(1000);
                            ((Buffer) buffer).clear();
                            InetSocketAddress sender = (InetSocketAddress)datagramchannel.receive(buffer);
                            byte bytes[] = buffer.array();
                            // The whole backing array is decoded with the platform charset,
                            // including the zero bytes after the datagram. trim removes those
                            // because they count as control characters.
                            String text = new String(bytes);
                            InetAddress address = sender.getAddress();
                            String message = text.trim();
                            // expected form: id|sysinfo|name
                            String parts[] = message.split("\\|");
                            (new StringBuilder()).append(address.getHostAddress()).append(";;").append(message);
                            // Messages with any other number of fields are ignored. Example:
                            // "abc|android|Tablet" gives id "abc", sysinfo "android" and name
                            // "Tablet".
                            if (parts.length == 3)
                            {
                                String id = parts[0];
                                // The device's own id is skipped, so it never adds itself as a
                                // contact.
                                if (!id.equalsIgnoreCase(DeviceInfo.getUniqueId()))
                                {
                                    String sysinfo = parts[1];
                                    // Repeated announcements overwrite the same contact row,
                                    // updating its address.
                                    DataStore.put("contacts", id, "name", parts[2]);
                                    DataStore.put("contacts", id, "ipaddress", address.getHostAddress());
                                    DataStore.put("contacts", id, "sysinfo", sysinfo);
                                    FeemApp.refreshViews();
                                    // Each accepted announcement is answered with an introduction
                                    // sent to the sender's address.
                                    FeemApp.getInstance().sendIntroduction(address, true);
                                }
                            }
                        }
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        Log.e("feemudplistener", ioexception.getMessage());
                    }
                }
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
                Log.e("feemudplistener", ioexception.getMessage());
            }
            finally
            {
                // Closing happens only after the outer loop is left by an open or bind failure or
                // by an unchecked exception.
                if (datagramchannel != null)
                {
                    try
                    {
                        datagramchannel.close();
                    }
                    catch (IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
                }
            }
        }
    }
}
