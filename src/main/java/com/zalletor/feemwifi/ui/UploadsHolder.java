/*
 * Holds one shared UploadsFragment, created when this class is first initialized.
 */
package com.zalletor.feemwifi.ui;

final class UploadsHolder {
    static final UploadsFragment instance = new UploadsFragment();
}
