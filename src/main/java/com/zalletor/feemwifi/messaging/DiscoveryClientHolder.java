/*
 * Holds the single DiscoveryClient, created on first use of this class.
 */
package com.zalletor.feemwifi.messaging;

final class DiscoveryClientHolder {
    static final DiscoveryClient instance = new DiscoveryClient();
}
