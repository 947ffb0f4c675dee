/*
 * Trash button of the songs page. With no song selected it shows a toast. Otherwise it asks for
 * confirmation: OK runs ConfirmDialogListener, which deletes the selected files, and Cancel runs
 * CancelDialogListener.
 */
package com.zalletor.feemwifi.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.free.R;

import java.util.ArrayList;

final class SongsTrashClickListener implements View.OnClickListener {
    final SongsFragment songsFragment;

    SongsTrashClickListener(SongsFragment fragment) {
        super();
        this.songsFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The selection is read from DataStore on every tap, so it reflects changes made since the
        // page opened.
        if (new ArrayList(SongsFragment.getSelectedPaths()).size() == 0) {
            Toast.makeText(this.songsFragment.getActivity(), R.string.SELECT_A_FILE, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.songsFragment.getActivity());
            builder.setMessage(String.format(this.songsFragment.getActivity().getString(R.string.ARE_YOU_SURE), ""));
            // Both buttons receive this listener, which lets them reach its songsFragment.
            builder.setPositiveButton(R.string.OK, new ConfirmDialogListener(this));
            builder.setNegativeButton(R.string.CANCEL, new CancelDialogListener(this));
            builder.show();
        }

    }
}
