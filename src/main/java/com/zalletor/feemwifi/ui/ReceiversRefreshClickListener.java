/*
 * Click handler for the refresh button that starts peer discovery through FeemApp whenever it
 * fires, whichever view was tapped.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class ReceiversRefreshClickListener
    implements android.view.View.OnClickListener
{
    final ReceiversFragment fragment;

    ReceiversRefreshClickListener(ReceiversFragment receiversfragment)
    {
        fragment = receiversfragment;
    }

    @Override
    public final void onClick(View view)
    {
        FeemApp.startDiscovery();
    }
}
