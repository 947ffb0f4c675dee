/*
 * Holds the single PeersFragment that PeersFragment.getInstance returns.
 */
package com.zalletor.feemwifi.ui;

final class PeersFragmentHolder {
    static final PeersFragment INSTANCE = new PeersFragment();
}
