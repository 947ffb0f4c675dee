/*
 * Holder pairing a peer's network address with a MessageProto node describing it.
 */
package com.zalletor.feemwifi.messaging;

import java.net.InetAddress;

public final class PeerInfo
{
    public InetAddress address;
    public MessageProto node;

    public PeerInfo()
    {
    }
}
