/*
 * Supplies the five tabs of the main pager: photos, music, apps, files and videos, in that order.
 * Each page is the shared instance returned by that fragment's getInstance.
 */
package com.zalletor.feemwifi.ui;

import android.os.Parcelable;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;

final class MainPagerAdapter extends FragmentStatePagerAdapter {
    public MainPagerAdapter(FragmentManager fragmentmanager) {
        super(fragmentmanager);
    }

    /**
     * The body is empty and the superclass is not called, so saved pager state is never restored
     * and pages are fetched again through getItem.
     */
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    public final Fragment getItem(int pos)
    {
        Fragment fragment = null;
        // Positions outside 0 to 4 fall back to the photos page.
        if(pos == 0) {
            fragment = PhotosFragment.getInstance();
        } else if(pos == 1) {
            fragment = SongsFragment.getInstance();
        } else if(pos == 2) {
            fragment = AppsFragment.getInstance();
        } else if(pos == 3) {
            fragment = FileBrowserFragment.getInstance();
        } else if(pos == 4) {
            fragment = VideosFragment.getInstance();
        } else {
            fragment = PhotosFragment.getInstance();
        }
        return fragment;
    }

    public final int getCount() {
        return 5;
    }

    /**
     * Titles come from string resources, except position 4, which uses the literal "Videos". Any
     * other position gets a numbered label: position 5 gives "OBJECT 6".
     */
    public final CharSequence getPageTitle(int pos) {
        if(pos == 0) {
            return FeemApp.getInstance().getString(R.string.PHOTOS);
        }
        if(pos == 1) {
            return FeemApp.getInstance().getString(R.string.MUSIC);
        }
        if(pos == 2) {
            return FeemApp.getInstance().getString(R.string.APPS);
        }
        if(pos == 3) {
            return FeemApp.getInstance().getString(R.string.FILES);
        }
        if(pos == 4) {
            return "Videos";
        } else {
            return (new StringBuilder("OBJECT ")).append(pos + 1).toString();
        }
    }
}
