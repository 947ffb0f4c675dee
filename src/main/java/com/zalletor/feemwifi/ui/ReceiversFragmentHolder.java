/*
 * Holds the single ReceiversFragment, built when this class loads.
 */
package com.zalletor.feemwifi.ui;

final class ReceiversFragmentHolder
{

    static final ReceiversFragment instance = new ReceiversFragment();

}
