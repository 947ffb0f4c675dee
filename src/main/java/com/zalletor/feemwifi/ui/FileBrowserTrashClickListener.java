/*
 * Handles the trash button: with nothing selected it shows a toast. Otherwise it asks for
 * confirmation, and on OK TrashConfirmListener deletes the selected paths; Cancel does nothing.
 */
package com.zalletor.feemwifi.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.free.R;

import java.util.ArrayList;
import java.util.List;

final class FileBrowserTrashClickListener implements View.OnClickListener {

	final FileBrowserFragment owner;

	FileBrowserTrashClickListener(FileBrowserFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {

		// The selection is copied, so the confirm listener keeps its own list of paths.
		List selectedFiles = new ArrayList(FileBrowserFragment.getSelectedFiles());
		if(selectedFiles.size() == 0) {
			Toast.makeText(owner.getActivity(), R.string.SELECT_A_FILE, Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
			// The message is formatted with an empty string where the single-file dialog puts a
			// file name.
			dialog.setMessage(String.format(owner.getActivity().getString(R.string.ARE_YOU_SURE), ""));
			dialog.setPositiveButton(R.string.OK, new TrashConfirmListener(this, selectedFiles));
			dialog.setNegativeButton(R.string.CANCEL, new TrashCancelListener(this));

			dialog.show();
		}

	}
}
