package com.zalletor.feemwifi.ui;


/**
 * Resets the file browser to its start page whenever the browser tab is chosen.
 */
final class FilesPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener
{

    FilesPageChangeListener(FilesViewFragment filesviewfragment)
    {
        super();
        fragment = filesviewfragment;
    }

    @Override
    public final void onPageSelected(int i)
    {
        // page 3 is the file browser: go back to its start page
        if(i == 3)
            FileBrowserFragment.getInstance().navigateTo(null);
    }

    final FilesViewFragment fragment;
}
