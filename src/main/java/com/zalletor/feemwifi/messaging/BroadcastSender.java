/*
 * Announces this device on the local network over UDP broadcast. refreshInterfaces fills three
 * parallel static lists with each usable interface address, its broadcast address and its netmask.
 * broadcast then builds a "uniqueId|description|alias" datagram and sends it to port 45000 on
 * every non-null broadcast address in those lists, reporting progress to FeemApp as it goes. The
 * public static lists and the running flag are shared by every caller. refreshInterfaces clears
 * the lists before refilling them, so callers see only the latest scan.
 */
package com.zalletor.feemwifi.messaging;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.zalletor.feemwifi.FeemApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class BroadcastSender {
    /**
     * Set under the class lock at the start of broadcast and cleared in its finally block, so at
     * most one run is active at a time.
     */
    public static boolean running = false;

    /**
     * Entry i of addresses, broadcastAddresses and netmasks comes from the same interface address,
     * because each path below appends to all three together.
     */
    public static List addresses = null;
    public static List broadcastAddresses = null;
    public static List netmasks = null;

    /**
     * The instance is created when BroadcastSenderHolder is first initialized, which the JVM does
     * lazily and once, on the first call here.
     */
    public static BroadcastSender getInstance() {
        return BroadcastSenderHolder.instance;
    }

    /**
     * Clears and refills the three lists, creating them on first use. Interface methods such as
     * isUp and getInterfaceAddresses need API level 9, which is why the lint warning is suppressed
     * and older devices take a separate path.
     */
    @SuppressLint("NewApi")
    private static void refreshInterfaces() {

        if (addresses == null) {
            addresses = new ArrayList();
        }
        if (broadcastAddresses == null) {
            broadcastAddresses = new ArrayList();
        }
        if (netmasks == null) {
            netmasks = new ArrayList();
        }

        addresses.clear();
        broadcastAddresses.clear();
        netmasks.clear();

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();

                // Before API 9 there is no prefix length or broadcast address, so the broadcast
                // address is derived from the address text and a /24 mask is assumed.
                if (Build.VERSION.SDK_INT < 9) {
                    Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        try {
                            InetAddress inetAddress = inetAddresses.nextElement();
                            if (inetAddress.isAnyLocalAddress() || inetAddress.isLoopbackAddress()) {
                                continue;
                            }

                            String ipStr = inetAddress.getHostAddress();

                            String broadcastStr = ipStr.replaceAll("[\\d]+$", "255");
                            InetAddress localAddr = InetAddress.getByName(ipStr);
                            InetAddress mulAddr = InetAddress.getByName(broadcastStr);
                            // we miss the real netmask
                            InetAddress mask = InetAddress.getByName("255.255.255.0");

                            addresses.add(localAddr);
                            broadcastAddresses.add(mulAddr);
                            netmasks.add(mask);

                        } catch (Exception exx) {
                            new StringBuilder("inetaddresses").append(exx.getMessage());
                        }
                    }
                    continue;
                }
                // Loopback, point-to-point and down interfaces are skipped, since broadcasting on
                // them would not reach peers on the LAN.
                if (ni.isLoopback() || ni.isPointToPoint() || !ni.isUp()) {
                    continue;
                }

                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    // A failure on one address is swallowed so the rest of the interface's
                    // addresses are still collected. getBroadcast returns null for IPv6 addresses,
                    // so null entries can reach broadcastAddresses.
                    try {
                        InetAddress localAddr = ia.getAddress();
                        InetAddress mulAddr = ia.getBroadcast();

                        int prefix = ia.getNetworkPrefixLength();
                        int mask = -1 << (32 - prefix);
                        byte[] bytes = new byte[4];
                        // The unsigned shift puts the top byte in the low 8 bits, and the other
                        // bytes are masked with 0xff before the cast.
                        bytes[0] = (byte) (mask >>> 24);
                        bytes[1] = (byte) (((mask) >> 16) & 0xff);
                        bytes[2] = (byte) (((mask) >> 8) & 0xff);
                        bytes[3] = (byte) (mask & 0xff);
                        InetAddress netmask = InetAddress.getByAddress(bytes);

                        addresses.add(localAddr);
                        broadcastAddresses.add(mulAddr);
                        netmasks.add(netmask);

                    } catch (Exception e) {
                    }
                }
            }
        } catch (SocketException e) {
            // If the interface list can't be read, the lists stay empty, or partly filled if the
            // scan failed midway, and nothing is broadcast this round.
            e.printStackTrace();
        }
    }

    /**
     * Sends the announcement ten times, two seconds apart, re-reading the interfaces each round so
     * networks that come up mid-run are included. The running flag makes a second call return at
     * once while a run is in progress; it is tested and set under the class lock.
     */
    protected static void broadcast() {
        synchronized (BroadcastSender.class) {
            if (running) {
                return;
            }
            running = true;
        }
        // Declared outside the try so the finally block can close it on every exit path.
        DatagramChannel channel = null;
        try {
            // The discovery progress stays 5 until the loop overwrites it with progress 0, 10, ... 90.
            // The finally block resets it to 0.
            FeemApp.getInstance().setDiscoveryProgress(5);

            HashSet contactIps = new HashSet();

            Iterator iter = contactIps.iterator();
            while (iter.hasNext()) {
                String ipAddress = (String) iter.next();

                FeemApp.getInstance().sendIntroduction(ipAddress);
            }

            channel = DatagramChannel.open();
            channel.configureBlocking(false);
            // Broadcast permission must be enabled before sending to a broadcast address. In
            // non-blocking mode, send returns 0 and drops the datagram if the socket has no room.
            channel.socket().setBroadcast(true);

            // Number of send rounds; with the two-second sleep, one run takes about twenty
            // seconds.
            int bindTryLimit = 10;
            for (int i = 0; i < bindTryLimit; i++) {

                int progress = 100 * i / bindTryLimit;
                FeemApp.getInstance().setDiscoveryProgress(progress);

                refreshInterfaces();
                String message = DeviceInfo.getUniqueId() + "|"
                    + DeviceInfo.getDeviceDescription() + "|"
                    + AppSettings.getInstance().getUserAlias();

                // The buffer has 10 spare bytes, but flip sets the limit to the message length, so
                // only the message bytes are sent.
                ByteBuffer buf = ByteBuffer.allocate(10 + message
                    .getBytes().length);
                buf.clear();
                buf.put(message.getBytes());

                buf.flip();
                // Null entries come from addresses that have no broadcast address.
                for (InetAddress addr : (List<InetAddress>) broadcastAddresses) {
                    if (addr == null) {
                        continue;
                    }
                    try {

                        new StringBuilder("broadcating to ").append(addr.getHostAddress());
                        if (addr != null) {

                            InetAddress resolved = MediaUtils.injectHostName(addr);
                            InetSocketAddress socketAddress = new InetSocketAddress(resolved, 45000);
                            // send consumes the buffer, so it is rewound for each address.
                            buf.rewind();
                            channel.send(buf, socketAddress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Logs the fraction of rounds done, e.g. 0.1 after the first round.
                Log.i("broadcast", String.valueOf((i + 1) / (float) bindTryLimit));
                // An interrupt during this sleep ends the run early; the finally block still
                // resets the flag, the progress and the channel.
                Thread.sleep(2000);
            }

            iter = contactIps.iterator();
            while (iter.hasNext()) {
                String ipAddress = (String) iter.next();

                FeemApp.getInstance().sendIntroduction(ipAddress);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
            FeemApp.getInstance().setDiscoveryProgress(0);
            if (channel != null) {
                try {
                    channel.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
