/*
 * Handles the send button on the apps page. It proceeds only when at least one app is selected,
 * then marks the upload as apps and switches to the "filereceivers" page.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;

import java.util.List;

final class AppsSendClickListener implements View.OnClickListener {

    final AppsFragment fragment;

    AppsSendClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        List<? extends String> apps = AppsFragment.getSelectedApps();
        // With nothing selected, it shows a long toast and stops without changing page.
        if(apps.size() == 0){
            Toast.makeText(fragment.getActivity(), R.string.SELECT_A_FILE, Toast.LENGTH_LONG).show();
            return;
        }
        // The tag is set before the page switch, so it is already in place when the receivers page
        // is shown.
        ReceiversFragment.getInstance().uploadTag ="apps";
        MainActivity.getInstance().showPage("filereceivers");
    }
}
