/*
 * Click handler that calls the fragment's sendSelected, so the send button and item clicks share
 * one send path.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

final class ReceiversSendClickListener
    implements android.view.View.OnClickListener
{
    final ReceiversFragment fragment;

    ReceiversSendClickListener(ReceiversFragment receiversfragment)
    {
        fragment = receiversfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.sendSelected();
    }
}
