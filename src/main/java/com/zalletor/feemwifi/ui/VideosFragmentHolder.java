/*
 * Creates the single shared VideosFragment when this class is first initialized.
 */
package com.zalletor.feemwifi.ui;

final class VideosFragmentHolder {
    static final VideosFragment instance;

    static  {
        instance = new VideosFragment();
    }

    VideosFragmentHolder() {

    }
}
