/*
 * Holds the single ThumbnailLoader returned by getInstance. Building it starts the loader thread
 * when this class is first initialized.
 */
package com.zalletor.feemwifi.ui;

final class ThumbnailLoaderHolder {

    static final ThumbnailLoader instance = new ThumbnailLoader();
}
