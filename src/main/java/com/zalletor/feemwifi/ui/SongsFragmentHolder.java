/*
 * Holds the one SongsFragment that SongsFragment.getInstance returns, built when this class is
 * first used.
 */
package com.zalletor.feemwifi.ui;

final class SongsFragmentHolder {
   static final SongsFragment songsFragment = new SongsFragment();
}
