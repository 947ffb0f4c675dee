package com.zalletor.feemwifi.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Sends the message on the enter key or the send action of the keyboard.
 */
final class EditorActionListener
	implements TextView.OnEditorActionListener{

	final MessagesFragment owner;
	
	EditorActionListener(MessagesFragment parent){
		this.owner=parent;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId,
			KeyEvent keyEvent) {
		// Identifier of the action. This will be either the
		// identifier you supplied, or
		// EditorInfo.IME_NULL if being called due to the
		// enter key being pressed.
		if (actionId == EditorInfo.IME_NULL
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			owner.sendMessage();
		}
	
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			owner.sendMessage();
		}
		// Always returns true, so the keyboard's default action never runs.
		return true;
	}
}
