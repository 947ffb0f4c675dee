package com.zalletor.feemwifi.ui;

import android.view.View;

/**
 * Send button; same path as the keyboard send action.
 */
final class SendClickListener3 implements android.view.View.OnClickListener{

	final MessagesFragment owner;
	
	SendClickListener3(MessagesFragment parent){
		this.owner=parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.sendMessage();
		
	}
}
