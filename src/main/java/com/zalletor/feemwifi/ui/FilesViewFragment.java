/*
 * Shows the files area as a tabbed pager. onCreateView inflates the layout, attaches a
 * MainPagerAdapter on the child fragment manager, and links a PagerSlidingTabStrip to the pager
 * with FilesPageChangeListener for page changes. A single shared instance is reached through
 * getInstance.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.zalletor.feemwifi.free.R;

public final class FilesViewFragment extends Fragment
{

    /**
     * This is null until onCreateView runs; it is returned even when pager setup fails.
     */
    private View rootView;
    MainPagerAdapter pagerAdapter;
    ViewPager pager;
    PagerSlidingTabStrip tabs;
    /**
     * Set in onAttach and read only by the log message written when the pager view is missing.
     */
    private Activity hostActivity;

    public FilesViewFragment()
    {
        rootView = null;
    }

    public static FilesViewFragment getInstance()
    {
        // The instance is created once, when FilesViewHolder is first loaded.
        return FilesViewHolder.instance;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The adapter exists only after the first onCreateView, hence the null check; on later
        // resumes it is told to refresh its pages.
        if(pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        rootView = layoutinflater.inflate(R.layout.page_files_view, viewgroup, false);
        if(rootView != null)
            try
            {
                pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
                pager = (ViewPager)rootView.findViewById(R.id.pager);
                if(pager == null)
                {
                    Log.e("nullpointer", (new StringBuilder("mViewPager is null + ")).append(hostActivity.getClass().getCanonicalName()).toString());
                } else
                {
                    pager.setAdapter(pagerAdapter);
                    tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);
                    // The listener is given to the strip rather than the pager, because the strip
                    // takes over the pager's page listener in setViewPager and forwards events.
                    tabs.setOnPageChangeListener(new FilesPageChangeListener(this));
                    tabs.setViewPager(pager);
                }
            }
            catch(Exception exception)
            {
                // Any setup failure is only printed, and the partly wired view is still returned.
                exception.printStackTrace();
            }
        return rootView;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public final void onViewStateRestored(Bundle bundle)
    {
        super.onViewStateRestored(bundle);
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
    }
}
