/*
 * Click handler that switches the main activity to its "help" page whenever it fires, whichever
 * view was tapped.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.MainActivity;

final class ReceiversHelpClickListener
    implements android.view.View.OnClickListener
{
    final ReceiversFragment fragment;

    ReceiversHelpClickListener(ReceiversFragment receiversfragment)
    {
        fragment = receiversfragment;
    }

    @Override
    public final void onClick(View view)
    {
        MainActivity.getInstance().showPage("help");
    }
}
