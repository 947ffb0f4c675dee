/*
 * Lets broadcast run on another thread. run calls the static BroadcastSender.broadcast, so the
 * stored instance is not used for the work.
 */
package com.zalletor.feemwifi.messaging;

public final class BroadcastSenderRunnable implements Runnable {
    final BroadcastSender broadcaster;

    public BroadcastSenderRunnable(BroadcastSender broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public final void run() {
        BroadcastSender.broadcast();
    }
}
