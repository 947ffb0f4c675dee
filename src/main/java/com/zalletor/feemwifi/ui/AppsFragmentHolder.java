/*
 * Holds the single AppsFragment returned by AppsFragment.getInstance, created when this holder
 * class is first initialized.
 */
package com.zalletor.feemwifi.ui;

final class AppsFragmentHolder {

    static final AppsFragment instance = new AppsFragment();
}
