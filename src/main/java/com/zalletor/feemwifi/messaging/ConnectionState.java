/*
 * Per-connection read state for TcpListener: the 4-byte length header, the body buffer, the bytes
 * still due and the phase.
 */
package com.zalletor.feemwifi.messaging;

import java.nio.ByteBuffer;

final class ConnectionState
{
    int readLength;
    ByteBuffer headerBuffer;
    ByteBuffer bodyBuffer;
    boolean reading;
    String state;
    final TcpListener owner;
    
    public ConnectionState(final TcpListener owner) {
        this.readLength = 0;
        this.headerBuffer = null;
        this.bodyBuffer = null;
        this.reading = true;
        this.state = "a";
        this.owner = owner;
        this.reset();
    }
    
    /**
     * Back to phase "a", header reading; the header buffer is allocated once and reused.
     */
    final void reset() {
        this.state = "a";
        if (this.headerBuffer == null) {
            this.headerBuffer = ByteBuffer.allocate(4);
        }
        this.readLength = 0;
    }
}
