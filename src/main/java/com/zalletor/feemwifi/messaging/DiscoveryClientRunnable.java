/*
 * Runs discover on the given DiscoveryClient on whichever thread executes this Runnable.
 */
package com.zalletor.feemwifi.messaging;

public final class DiscoveryClientRunnable implements Runnable {
    final DiscoveryClient client;

    public DiscoveryClientRunnable(DiscoveryClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.discover();
    }
}
