/*
 * Holds the single PhotosFragment that PhotosFragment.getInstance returns.
 */
package com.zalletor.feemwifi.ui;

final class PhotosFragmentHolder {
	static final PhotosFragment INSTANCE = new PhotosFragment();
}
