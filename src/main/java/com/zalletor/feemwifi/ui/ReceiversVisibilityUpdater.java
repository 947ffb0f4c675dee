package com.zalletor.feemwifi.ui;

import android.util.Log;

import com.zalletor.feemwifi.FeemApp;

/**
 * Runs on the UI thread. It chooses between the receiver grid, the empty panel and the searching
 * panel, shows transfer progress and reloads the contact list.
 */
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
        // Does nothing once the fragment has left its activity, since its views and loader manager
        // are then not in use.
        if(fragment.getActivity() != null && fragment.isAdded())
        {
            // With no contacts, state 0 shows the empty panel and any other state shows the
            // searching panel.
            if(FeemApp.getContactCount() == 0)
            {
                Log.e("receivers", "invisible");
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
                Log.e("receivers", "visible");
                fragment.contentPanel.setVisibility(0);
                fragment.emptyPanel.setVisibility(4);
                fragment.searchingPanel.setVisibility(4);
            }
            // A state other than 0 or 100 is shown as a percentage: 42 shows "42%" in both labels
            // and hides the refresh button. States 0 and 100 bring the button back.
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
            // Reloads the contacts on every run, so the grid follows each visibility change.
            fragment.getLoaderManager().restartLoader(4, null, fragment);
            fragment.getLoaderManager().getLoader(4).forceLoad();
        }
    }
}
