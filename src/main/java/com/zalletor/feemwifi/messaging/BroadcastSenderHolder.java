/*
 * Holds the single BroadcastSender, created on first use of this class.
 */
package com.zalletor.feemwifi.messaging;

final class BroadcastSenderHolder {
    static final BroadcastSender instance = new BroadcastSender();
}
