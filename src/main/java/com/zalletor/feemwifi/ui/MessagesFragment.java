/*
 * Chat page that lists stored messages and sends new ones to the selected contacts. Loader 7
 * builds rows through MessageLoader, and onLoadFinished copies them into the list shared with
 * MessageListAdapter. refreshLabels posts a LabelUpdater to the UI thread, which updates the peer
 * labels and restarts that loader. sendMessage is reached from the keyboard action and the send
 * button. It stores the message in DataStore, refreshes the page, then sends one packet per
 * selected contact. The trash button clears the table and refreshes in the same way.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.messaging.MessageProto;
import com.zalletor.feemwifi.messaging.PacketBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MessagesFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<List<ListItem>> {

	private Activity activity;
	/**
	 * Set in onCreateView and null until then, which LabelUpdater checks before use.
	 */
	TextView selectedPeersLabel;
	TextView selectedCountLabel;
	TextView input;

	/**
	 * Shared with the adapter, so it is cleared and refilled in place, never replaced.
	 */
	ArrayList<ListItem> messages;
	private boolean loaded;
	private RecyclerView recyclerView;

	private android.support.v7.widget.RecyclerView.Adapter adapter;

	public static MessagesFragment getInstance() {
		return MessagesFragmentHolder.INSTANCE;
	}

	public MessagesFragment() {
		selectedPeersLabel = null;
		selectedCountLabel = null;
		input = null;
		messages = new ArrayList<ListItem>();
		loaded = false;
	}

	@Override
	public void onLoadFinished(android.content.Loader<List<ListItem>> arg0, List<ListItem> arg1) {
		this.messages.clear();
		this.messages.addAll(arg1);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(android.content.Loader<List<ListItem>> arg0) {

	}

	public void refreshLabels() {

		// activity is set in onAttach, so calls made before attachment are dropped. Posting
		// through runOnUiThread keeps the label and loader work on the UI thread, whichever thread
		// calls this.
		if (activity != null) {
			activity.runOnUiThread(new LabelUpdater(this));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refreshes the labels and reloads the message list.
		refreshLabels();
	}

	@Override
	public android.content.Loader<List<ListItem>> onCreateLoader(int id, Bundle arg1) {
		super.onCreate(arg1);
		switch (id) {
		case 7:
			return new MessageLoader();
		}
		// Any id other than 7 yields no loader.
		return null;
	}

	void sendMessage() {
		// Needs onCreateView to have run, because input is null before that.
		String chatMessage = this.input.getText().toString();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden and the field cleared before the empty check, so even an empty
		// send dismisses the keyboard.
		imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
		this.input.setText("");
		if (chatMessage == null || chatMessage.length() == 0)
			return;
		AppSettings.getInstance();
		String myId = AppSettings.getDeviceId();
		// One random UUID is both the DataStore row key and the id in every packet, so all
		// recipients get the same message id.
		String messageId = UUID.randomUUID().toString();
		long timestamp = System.currentTimeMillis();
		List<String> addresses = FeemApp.getSelectedContacts();

		DataStore.put("messages", messageId, "id", messageId);
		DataStore.put("messages", messageId, "message", chatMessage);
		DataStore.put("messages", messageId, "nodefrom", myId);
		DataStore.put("messages", messageId, "timestamp", String.valueOf(timestamp));
		// Recipients are stored as one string joined with a pipe. For example, contacts a and b
		// become a|b.
		DataStore.put("messages", messageId, "nodeto", TextUtils.join("|", addresses));
		// Refreshing before the sends shows the new message locally without waiting for the
		// network.
		refreshLabels();

		for (String item : addresses) {
			// A new builder is made for each contact, and each packet carries the same text,
			// sender, timestamp and id.
			PacketBuilder message = MessageProto.newBuilder();
			message.setAction("newChatMessage");
			message.setSenderId(myId);
			message.setTimestamp(timestamp);
			message.setText(chatMessage);
			message.setMessageId(messageId);

			// Each selected contact key is looked up in the contacts table to find its ip address.
			String targetIP = DataStore.get("contacts", item, "ipaddress");
			FeemApp.getInstance().sendToHost(targetIP, message.build());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_messages, container, false);

		selectedPeersLabel = (TextView) view
				.findViewById(R.id.lbl_selectedpeers);
		selectedCountLabel = (TextView) view
				.findViewById(R.id.lbl_number_of_selected_peers);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MessageListAdapter(this, "messages", messages);
		recyclerView.setAdapter(adapter);

		input = (EditText) view.findViewById(R.id.editText);

		// The keyboard action and the send button both lead to sendMessage.
		input.setOnEditorActionListener(new EditorActionListener(this));

		TextView trashIcon = (TextView) view.findViewById(R.id.btnTrash);
		trashIcon.setTypeface(Icons.getTypeface());
		trashIcon.setText(Icons.trash);
		trashIcon.setOnClickListener(new MessagesTrashClickListener(this));

		TextView sendIcon = (TextView) view.findViewById(R.id.btnSend);
		sendIcon.setTypeface(Icons.getTypeface());
		sendIcon.setText(Icons.send);
		sendIcon.setOnClickListener(new MessagesSendClickListener(this));

		// initLoader ties loader 7 to this fragment. Later reloads go through restartLoader in
		// LabelUpdater.
		getLoaderManager().initLoader(7, null, this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		new StringBuilder().append("onViewCreated ").append(
				recyclerView.getMeasuredWidth());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
}
