/*
 * Holds the single FilesViewFragment, built when this class loads.
 */
package com.zalletor.feemwifi.ui;

final class FilesViewHolder
{

    static final FilesViewFragment instance = new FilesViewFragment();

}
