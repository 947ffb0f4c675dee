/*
 * Builds the one shared TcpWriter, starting its thread, on first load.
 */
package com.zalletor.feemwifi.messaging;

final class WriterHolder
{
    static final TcpWriter instance;
    
    static {
        instance = new TcpWriter((byte)0);
    }
}
