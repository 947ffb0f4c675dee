/*
 * Send button handler. With no videos selected it shows a toast. Otherwise it marks the receivers
 * page as uploading "videos" and then switches to that page.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;

final class VideosSendClickListener implements android.view.View.OnClickListener {
    final VideosFragment fragment;

    VideosSendClickListener(VideosFragment videosfragment) {
        fragment = videosfragment;
    }
    public final void onClick(View view) {
        if(VideosFragment.getSelectedVideos().size() == 0) {
            Toast.makeText(fragment.getActivity(), R.string.SELECT_A_FILE, Toast.LENGTH_LONG).show();
            return;
        } else {
            ReceiversFragment receiversfragment = ReceiversFragment.getInstance();
            // The tag is set before the page is shown, so that the receivers page knows which
            // selection to send.
            receiversfragment.uploadTag = "videos";
            MainActivity.getInstance().showPage("filereceivers");
            return;
        }
    }
}
