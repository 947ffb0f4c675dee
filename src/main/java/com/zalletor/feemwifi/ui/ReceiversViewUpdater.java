package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;

/**
 * Does the same panel and progress update as ReceiversVisibilityUpdater, but neither logs nor
 * reloads the contacts.
 */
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
        // The refreshButton check also waits until onCreateView has run, because every panel and
        // label is assigned there.
        if(fragment.getActivity() != null && fragment.isAdded() && fragment.refreshButton != null)
        {
            if(FeemApp.getContactCount() == 0)
            {
                fragment.contentPanel.setVisibility(4);
                if(FeemApp.getInstance().transferState == 0)
                {
                    fragment.emptyPanel.setVisibility(0);
                    fragment.searchingPanel.setVisibility(4);
                } else
                {
                    fragment.emptyPanel.setVisibility(4);
                    fragment.searchingPanel.setVisibility(0);
                }
            } else
            {
                fragment.contentPanel.setVisibility(0);
                fragment.emptyPanel.setVisibility(4);
                fragment.searchingPanel.setVisibility(4);
            }
            // Progress is shown only for states other than 0 and 100. Those two bring back the
            // refresh button and clear both labels.
            if(FeemApp.getInstance().transferState != 0 && FeemApp.getInstance().transferState != 100)
            {
                fragment.refreshButton.setVisibility(4);
                fragment.progressPercentLabel.setVisibility(0);
                fragment.progressLabel.setVisibility(0);
                fragment.progressLabel.setText((new StringBuilder()).append(FeemApp.getInstance().transferState).append("%").toString());
                fragment.progressPercentLabel.setText((new StringBuilder()).append(FeemApp.getInstance().transferState).append("%").toString());
            } else
            {
                fragment.refreshButton.setVisibility(0);
                fragment.progressPercentLabel.setVisibility(4);
                fragment.progressLabel.setVisibility(4);
                fragment.progressPercentLabel.setText("");
                fragment.progressLabel.setText("");
            }
        }
    }

    final ReceiversFragment fragment;
}
