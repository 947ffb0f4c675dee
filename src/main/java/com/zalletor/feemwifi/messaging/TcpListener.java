/*
 * Runs a single-threaded TCP server on port 25001 that reads length-prefixed messages from peers.
 * One selector serves both the listening channel and every accepted connection; accept attaches a
 * ConnectionState to each new channel, and reads move that state between the header phase "a" and
 * the body phase "b". Each complete body is parsed as a MessageProto and handed to PacketHandler
 * on this same thread. The static running flag lets only one listener loop run at a time.
 */
package com.zalletor.feemwifi.messaging;

import android.util.Log;

import com.zalletor.feemwifi.FeemApp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public final class TcpListener extends Thread
{
    /**
     * Static, so it is shared by every TcpListener; run sets it on entry and clears it in finally.
     */
    public static boolean running;
    // Longer than any message a peer sends: a data piece of at most 10 000 000 bytes with its other fields.
    static final int MAX_MESSAGE_LENGTH = 11000000;
    /**
     * Opened in run and used only on this thread, for the server channel and all client channels.
     */
    Selector selector;
    
    public TcpListener() {
        this.selector = null;
    }
    
    @Override
    public final void run() {
        super.run();
        // A second thread that starts while a listener is running returns at once without binding.
        if (!running) {
            running = true;
            ServerSocketChannel serverSocketChannel = null;
            try {
                this.selector = Selector.open();
                serverSocketChannel = ServerSocketChannel.open();
                serverSocketChannel.configureBlocking(false);
                serverSocketChannel.register(this.selector, SelectionKey.OP_ACCEPT);
                // The port matches the one TcpWriter connects to; a bind failure throws and ends
                // run.
                serverSocketChannel.socket().bind(new InetSocketAddress(25001));
                while (true) {
                    this.selector.select();
                    final Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
                    while (iterator.hasNext()) {
                        final SelectionKey key = iterator.next();
                        if (key.isAcceptable()) {
                            this.handleAccept(key);
                        }
                        else if (key.isConnectable()) {}
                        else if (key.isReadable()) {
                            handleRead(key);
                        }
                        else {
                            key.isWritable();
                        }
                        // The selector never clears its selected-key set itself, so without this
                        // removal the same key would be handled again after the next select.
                        iterator.remove();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("feemtcplistener", "", e);
            }
            finally {
                running = false;
                if (serverSocketChannel != null) {
                    try {
                        serverSocketChannel.close();
                    }
                    catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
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
    }
    
    /**
     * Each accepted channel gets its own ConnectionState as the key attachment, so a frame split
     * across several reads resumes where it stopped.
     */
    private synchronized void handleAccept(final SelectionKey key) {
        try {
            final ServerSocketChannel serverSocketChannel = (ServerSocketChannel)key.channel();
            final SocketChannel clientChannel = serverSocketChannel.accept();
            clientChannel.socket().getInetAddress().getHostAddress();
            clientChannel.configureBlocking(false);
            final ConnectionState newState = new ConnectionState(this);
            newState.reset();
            newState.bodyBuffer = null;
            clientChannel.register(this.selector, SelectionKey.OP_READ, newState);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // Messages are framed as a 4-byte little-endian length followed by the serialized body; a
    // header that arrives in pieces is kept until its 4 bytes are in.
    private static void handleRead(final SelectionKey key) {
        try {
            final SocketChannel ch = (SocketChannel)key.channel();
            final ConnectionState cs = (ConnectionState)key.attachment();
            // The loop keeps reading while data is there, so several frames that arrive together
            // are all handled in one call.
            cs.reading = true;
            while (cs.reading) {
                if (cs.state.equalsIgnoreCase("a")) {
                    cs.readLength = 0;
                    try {
                        final int bytesRead = ch.read(cs.headerBuffer);
                        new StringBuilder("number of bytes read:").append(bytesRead).append(" from ").append(ch.socket().getInetAddress());
                        // The header counts only once all 4 bytes are in; bytes 10 00 00 00 give a
                        // body length of 16.
                        if (bytesRead > 0 && !cs.headerBuffer.hasRemaining()) {
                            try {
                                ((Buffer)cs.headerBuffer).flip();
                                cs.headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                final int length = cs.headerBuffer.getInt();
                                ((Buffer)cs.headerBuffer).clear();
                                // A length below zero or above the cap closes the connection
                                // instead of allocating.
                                if (length < 0 || length > MAX_MESSAGE_LENGTH) {
                                    cs.reading = false;
                                    cs.reset();
                                    key.channel().close();
                                    key.cancel();
                                    continue;
                                }
                                cs.readLength = length;
                                new StringBuilder("number of bytes to read:").append(cs.readLength);
                                // Sized exactly to the body, so once full its backing array holds
                                // that body and nothing else.
                                cs.bodyBuffer = ByteBuffer.allocate(cs.readLength);
                                ((Buffer)cs.bodyBuffer).clear();
                                // The state check below runs in the same pass, so the body read
                                // begins at once.
                                cs.state = "b";
                            }
                            catch (OutOfMemoryError err) {
                                cs.state = "a";
                                cs.reading = false;
                                System.gc();
                                // the body can't be taken, and its bytes must not be read as headers
                                key.channel().close();
                                key.cancel();
                            }
                        }
                        else if (bytesRead == -1) {
                            new StringBuilder("socket disconnected ").append(ch.socket().getInetAddress());
                            cs.reading = false;
                            key.channel().close();
                            key.cancel();
                        }
                        else {
                            // Zero bytes, or a header still partly read, stop the loop until the
                            // next readiness; the partial bytes stay in headerBuffer.
                            cs.reading = false;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        cs.reading = false;
                        FeemApp.resetPeerStatus(ch.socket().getInetAddress().getHostAddress());
                        key.channel().close();
                        key.cancel();
                    }
                }
                if (cs.state.equalsIgnoreCase("b")) {
                    try {
                        final int bytesRead = ch.read(cs.bodyBuffer);
                        if (bytesRead > 0) {
                            // readLength counts down the body bytes still due; zero means the body
                            // is complete.
                            cs.readLength -= bytesRead;
                        }
                        if (bytesRead == -1) {
                            new StringBuilder("socket disconnected ").append(ch.socket().getInetAddress());
                            FeemApp.resetPeerStatus(ch.socket().getInetAddress().getHostAddress());
                            cs.reading = false;
                            cs.reset();
                            key.channel().close();
                            key.cancel();
                            continue;
                        }
                        // A zero-length frame completes here at once and is parsed from an empty
                        // array.
                        if (cs.readLength == 0) {
                            ((Buffer)cs.bodyBuffer).flip();
                            final MessageProto newNode = MessageProto.parseFrom(cs.bodyBuffer.array());
                            ((Buffer)cs.bodyBuffer).clear();
                            cs.bodyBuffer = null;
                            cs.reset();
                            // The handler runs on the listener thread, so reads on every
                            // connection wait until it returns.
                            PacketHandler.handlePacket(ch.socket().getInetAddress(), newNode);
                        }
                        if (bytesRead == 0) {
                            cs.reading = false;
                        }
                    }
                    catch (OutOfMemoryError err2) {
                        // Running out of memory while reading the body drops the buffer and
                        // returns to the header phase, keeping the connection open.
                        err2.printStackTrace();
                        cs.reading = false;
                        cs.bodyBuffer = null;
                        cs.reset();
                        System.gc();
                    }
                    catch (Throwable t) {
                        t.printStackTrace();
                        // A throw from PacketHandler comes after reset, with the state back at
                        // "a", so that connection stays open.
                        cs.reading = false;
                        FeemApp.resetPeerStatus(ch.socket().getInetAddress().getHostAddress());
                        // a body that can't be read or parsed leaves the stream out of step
                        if (cs.state.equalsIgnoreCase("b")) {
                            key.channel().close();
                            key.cancel();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Catches failures outside the inner handlers, such as a close that throws.
            e.printStackTrace();
        }
    }
}
