/*
 * Updates the receivers page from the contact count and discovery progress. It does nothing unless
 * the fragment is attached, added and has its views. With no contacts, the empty panel shows while
 * progress is 0 and the searching panel otherwise. While progress is strictly between 0 and 100,
 * the refresh button is hidden and both labels show the percentage, for example "40%"; at 0 or 100
 * the button returns and the labels are cleared.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

public final class ReceiversViewUpdater
    implements Runnable
{

    public ReceiversViewUpdater(ReceiversFragment receiversfragment)
    {
        fragment = receiversfragment;
    }

    @Override
    public final void run()
    {
        // A non-null refreshButton shows that onCreateView has run, so every panel and label read
        // below is set.
        if(fragment.getActivity() != null && fragment.isAdded() && fragment.refreshButton != null)
        {
            if(FeemApp.getContactCount() == 0)
            {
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
        }
    }

    final ReceiversFragment fragment;
}
