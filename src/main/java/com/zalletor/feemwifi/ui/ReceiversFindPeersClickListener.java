/*
 * Click handler that starts peer discovery through FeemApp whenever it fires, whichever view was
 * tapped.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class ReceiversFindPeersClickListener
    implements android.view.View.OnClickListener
{
    final ReceiversFragment fragment;

    ReceiversFindPeersClickListener(ReceiversFragment receiversfragment)
    {
        fragment = receiversfragment;
    }

    @Override
    public final void onClick(View view)
    {
        FeemApp.startDiscovery();
    }
}
