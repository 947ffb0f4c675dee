/*
 * Does the same panel and progress update as ReceiversViewUpdater, then reloads the contacts. With
 * no contacts and progress 0 it shows the empty panel. With no contacts and any other progress,
 * including 100, it shows the searching panel. The refresh button is hidden only while progress is
 * strictly between 0 and 100.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;
import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class ReceiversVisibilityUpdater implements Runnable
{
    final ReceiversFragment fragment;

    ReceiversVisibilityUpdater(ReceiversFragment receiversfragment)
    {
        fragment = receiversfragment;
    }

    @Override
    public final void run()
    {
        // This checks only for an attached, added fragment, so the panel views from onCreateView
        // must already exist.
        if(fragment.getActivity() != null && fragment.isAdded())
        {
            if(FeemApp.getContactCount() == 0)
            {
                Log.e("receivers", "invisible");
                fragment.contentPanel.setVisibility(View.INVISIBLE);
                if(FeemApp.getInstance().discoveryProgress == 0)
                {
                    fragment.emptyPanel.setVisibility(View.VISIBLE);
                    fragment.searchingPanel.setVisibility(View.INVISIBLE);
                } else
                {
                    fragment.emptyPanel.setVisibility(View.INVISIBLE);
                    fragment.searchingPanel.setVisibility(View.VISIBLE);
                }
            } else
            {
                Log.e("receivers", "visible");
                fragment.contentPanel.setVisibility(View.VISIBLE);
                fragment.emptyPanel.setVisibility(View.INVISIBLE);
                fragment.searchingPanel.setVisibility(View.INVISIBLE);
            }
            if(FeemApp.getInstance().discoveryProgress != 0 && FeemApp.getInstance().discoveryProgress != 100)
            {
                fragment.refreshButton.setVisibility(View.INVISIBLE);
                fragment.progressPercentLabel.setVisibility(View.VISIBLE);
                fragment.progressLabel.setVisibility(View.VISIBLE);
                fragment.progressLabel.setText((new StringBuilder()).append(FeemApp.getInstance().discoveryProgress).append("%").toString());
                fragment.progressPercentLabel.setText((new StringBuilder()).append(FeemApp.getInstance().discoveryProgress).append("%").toString());
            } else
            {
                fragment.refreshButton.setVisibility(View.VISIBLE);
                fragment.progressPercentLabel.setVisibility(View.INVISIBLE);
                fragment.progressLabel.setVisibility(View.INVISIBLE);
                fragment.progressPercentLabel.setText("");
                fragment.progressLabel.setText("");
            }
            // restartLoader builds a new ContactLoader through onCreateLoader. ContactLoader does
            // not load when started, so the explicit forceLoad is what runs the query.
            fragment.getLoaderManager().restartLoader(4, null, fragment);
            fragment.getLoaderManager().getLoader(4).forceLoad();
        }
    }
}
