/*
 * Sends messages to peers from one background thread, started when the shared instance is built.
 * Callers put PeerInfo entries on the queue; run takes them one by one and sendPacket writes each
 * as the length-prefixed frame TcpListener reads. One non-blocking channel per peer address is
 * kept in channels and reused, and the writer's own selector is used to wait on a full send
 * buffer. A message whose connection is still pending goes back through FeemApp.enqueueMessage to
 * be tried again later.
 */
package com.zalletor.feemwifi.messaging;

import android.util.Log;

import com.zalletor.feemwifi.FeemApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class TcpWriter extends Thread
{
    public boolean running;
    /**
     * Lowered by the payload size of each message taken from the queue and kept at zero or above.
     */
    public long bytesQueued;
    LinkedBlockingQueue queue;
    Selector selector;
    /**
     * Maps a peer's host address string to the SelectionKey of its channel; an entry is removed
     * when a send fails or a pending connect times out.
     */
    ConcurrentHashMap channels;
    /**
     * Start time in milliseconds of the last connect to each host address, read to time out
     * pending connects.
     */
    HashMap connectStartTimes;
    
    public static TcpWriter getInstance() {
        return WriterHolder.instance;
    }
    
    TcpWriter(final byte unused) {
        this();
    }
    
    private TcpWriter() {
        this.running = false;
        this.bytesQueued = 0L;
        this.queue = null;
        this.selector = null;
        this.channels = new ConcurrentHashMap();
        this.connectStartTimes = new HashMap();
        // The thread starts inside the constructor, so the first getInstance call starts the
        // writer.
        this.start();
    }
    
    /**
     * Synchronized lazy creation, so all callers share one unbounded queue.
     */
    public final synchronized LinkedBlockingQueue getQueue() {
        if (this.queue == null) {
            this.queue = new LinkedBlockingQueue();
        }
        return this.queue;
    }
    
    @Override
    public final void run() {
        super.run();
        try {
            if (!this.running) {
                this.running = true;
                this.selector = Selector.open();
                while (true) {
                    try {
                        while (true) {
                            // take blocks until a message arrives; an exception from one send is
                            // caught below and the loop goes on with the next.
                            final PeerInfo peer = (PeerInfo)this.getQueue().take();
                            if (peer.node.hasPayload()) {
                                // For a 1000-byte payload with 600 bytes counted, the count would
                                // drop to -400 and is clamped to 0.
                                this.bytesQueued -= peer.node.payload.size();
                                this.bytesQueued = Math.max(0L, this.bytesQueued);
                            }
                            this.sendPacket(peer);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.e("feemtcpwriter", e.getMessage());
                    }
                }
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
            Log.e("feemtcpwriter", e2.getMessage());
        }
        finally {
            this.running = false;
            if (this.selector != null) {
                try {
                    this.selector.close();
                }
                catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
    
    // Sends the message as a 4-byte little-endian length followed by the serialized body.
    private synchronized void sendPacket(final PeerInfo peer) {
        String hostIp = "";
        try {
            final long time1 = System.currentTimeMillis();
            SelectionKey key = null;
            hostIp = peer.address.getHostAddress();
            // An existing key for this address reuses its channel; otherwise a new non-blocking
            // connect is started.
            if (this.channels.containsKey(hostIp)) {
                key = (SelectionKey)this.channels.get(hostIp);
            }
            if (key == null) {
                System.currentTimeMillis();
                final InetAddress newAddress = MediaUtils.injectHostName(peer.address);
                final InetSocketAddress remoteAddr = new InetSocketAddress(newAddress, 25001);
                System.currentTimeMillis();
                final SocketChannel ch = SocketChannel.open();
                ch.configureBlocking(false);
                // a connection that completes at once gets a key too, with no interest
                key = ch.register(this.selector, ch.connect(remoteAddr) ? 0 : SelectionKey.OP_CONNECT);
                this.channels.put(hostIp, key);
                this.connectStartTimes.put(hostIp, Long.parseLong("" + System.currentTimeMillis()));
            }
            final SocketChannel socketChannel = (SocketChannel)key.channel();
            socketChannel.isConnected();
            if (socketChannel.isConnectionPending()) {
                // Without a recorded start the difference counts from zero, which is far over
                // 5000.
                final long timeDiff = System.currentTimeMillis() - (this.connectStartTimes.containsKey(hostIp) ? ((Long)this.connectStartTimes.get(hostIp)).longValue() : 0L);
                new StringBuilder(" connection pending ").append(peer.node.getAction()).append(" to ").append(peer.address).append(";; queuecount = ").append(this.getQueue().size()).append("; time diff ").append(timeDiff);
                // After 5000 ms pending, the channel is closed and forgotten; the finishConnect
                // call below then throws on the closed channel and ends in the general catch.
                if (timeDiff > 5000L) {
                    key.channel().close();
                    key.cancel();
                    this.channels.remove(hostIp);
                }
                // In non-blocking mode finishConnect returns false while the connection is still
                // being set up.
                if (!socketChannel.finishConnect()) {
                    new StringBuilder(" connection couldn't complete  ").append(peer.node.getAction()).append(" to ").append(peer.address).append(";; queuecount = ").append(this.getQueue().size()).append("; time diff ").append(timeDiff);
                    // queued again, to go out once the connection completes
                    FeemApp.getInstance().enqueueMessage(peer.address, peer.node);
                    return;
                }
            }
            if (socketChannel.isOpen()) {
                new StringBuilder(" Open ").append(peer.node.getAction()).append(" to ").append(peer.address).append(";; queuecount = ").append(this.getQueue().size());
            }
            final int size = peer.node.getSerializedSize();
            final ByteBuffer sizeBuffer = ByteBuffer.allocate(4);
            sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // For a 300-byte body the header bytes are 2C 01 00 00.
            sizeBuffer.putInt(size);
            ((Buffer)sizeBuffer).flip();
            final ByteBuffer toSend = ByteBuffer.wrap(peer.node.toByteArray());
            // Loops until both header and body are fully written, as a non-blocking write may take
            // only part.
            while (sizeBuffer.hasRemaining() || toSend.hasRemaining()) {
                final int remaining = toSend.remaining();
                // the length goes first, and the rest of it with the body when the send buffer was full
                final long written = socketChannel.write(new ByteBuffer[] {sizeBuffer, toSend});
                if (written == 0 && toSend.remaining() > 0) {
                    new StringBuilder(" zero bytes written to ").append(hostIp).append(" remaining is ").append(remaining);
                    // wait until the channel becomes writable again
                    socketChannel.register(this.selector, SelectionKey.OP_WRITE);
                    try {
                        // select blocks until a registered channel is ready; any selected key ends
                        // the wait and the channel's interest goes back to none.
                        this.selector.select();
                        if (this.selector.selectedKeys().size() > 0) {
                            socketChannel.register(this.selector, 0);
                        }
                    }
                    catch (Exception e) {
                        Log.e("feemtcpwriter", e.getMessage());
                    }
                }
                // Registering an already registered channel only changes its interest set; zero
                // keeps this channel from waking the selector while idle.
                socketChannel.register(this.selector, 0);
                new StringBuilder().append(written).append(" bytes written to ").append(hostIp).append(" remaining is ").append(remaining);
            }
            final long time2 = System.currentTimeMillis();
            new StringBuilder().append(time2 - time1).append("  ms to send ").append(size).append(" bytes");
            ((Buffer)toSend).clear();
        }
        catch (NotYetConnectedException e) {
            // The channel stays in channels here, so the next message to this host reuses it.
            Log.e("feemtcpwriter", e.getClass().getCanonicalName() + ";;" + e.getLocalizedMessage() + ";;" + peer.node.getAction() + ";;;" + hostIp);
        }
        catch (Exception e) {
            // Any other failure drops and closes this host's channel, so the next message opens a
            // new connection; the failed message is not queued again.
            final SelectionKey failed = (SelectionKey)this.channels.remove(hostIp);
            if (failed != null) {
                try {
                    failed.channel().close();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            e.printStackTrace();
            Log.e("feemtcpwriter", e.getClass().getCanonicalName() + ";;" + e.getLocalizedMessage() + ";;" + peer.node.getAction() + ";;;" + hostIp);
        }
        catch (Throwable t) {
            // Errors such as running out of memory are only printed; the channel is kept.
            t.printStackTrace();
        }
    }
}
