/*
 * Shows the peers page: a grid of contacts from loader 4, the local user's alias, device
 * description and avatar, and three panels that switch between the contact grid, an empty state
 * and a searching view. onCreateView wires the grid, the refresh, send, chat, find-peers and help
 * controls, and starts the loader; onLoadFinished copies each loaded list into the items list that
 * the adapter and span lookup share. Other code calls updatePeersUi or updateStatus, which post
 * PeersRefreshTask or PeersStatusUpdater to the UI thread once onAttach has stored an activity.
 * One shared instance comes from getInstance.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.Icons;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public final class PeersFragment extends Fragment implements LoaderManager.LoaderCallbacks {

	private Activity activity;

	/**
	 * Every call returns the same instance held by PeersFragmentHolder.
	 */
	public static PeersFragment getInstance() {
		return PeersFragmentHolder.INSTANCE;
	}
	
	/**
	 * Posts PeersRefreshTask to the UI thread, so it may be called from any thread; before
	 * onAttach has stored an activity it does nothing.
	 */
	public void updatePeersUi() {
		if (activity != null)
			activity.runOnUiThread(new PeersRefreshTask(PeersFragment.this));
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Kept so updatePeersUi and updateStatus can post to the UI thread.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePeersUi();
	}

	@Override
	public android.content.Loader onCreateLoader(int id, Bundle args) {
		super.onCreate(args);
		android.content.Loader v = null;
		// Only loader id 4 is known here; it is the contacts loader, and any other id yields null.
		if (id == 4)
			v = new ContactsLoader();
		return v;
	}

	@Override
	public void onLoaderReset(android.content.Loader loader) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_peers, container, false);

		recyclerView = (RecyclerViewAutoFitGrid) view.findViewById(R.id.recycler_view);
		// spanLookup, the adapter and onLoadFinished all share this one items list, so it must be
		// changed in place rather than replaced.
		spanLookup = new GridSpanSizeLookup(items, recyclerView);

		android.support.v7.widget.GridLayoutManager layoutManager = (android.support.v7.widget.GridLayoutManager) recyclerView.getLayoutManager();
		layoutManager.setSpanSizeLookup(spanLookup);

		adapter = new PeersAdapter(PeersFragment.this, "peers", items);
		recyclerView.setAdapter(adapter);

		refreshButton = (TextView) view.findViewById(R.id.btnRefresh);
		refreshButton.setTypeface(Icons.getTypeface());
		refreshButton.setText(Icons.refresh);
		refreshButton.setOnClickListener(new PeersRefreshClickListener(PeersFragment.this));

		TextView sendButton = (TextView) view.findViewById(R.id.btnSend);
		sendButton.setTypeface(Icons.getTypeface());
		sendButton.setText(Icons.send);
		sendButton.setOnClickListener(new PeersSendClickListener(PeersFragment.this));

		contentPanel = view.findViewById(R.id.panel_content);
		emptyPanel = view.findViewById(R.id.panel_empty_content);
		searchingPanel = view.findViewById(R.id.panel_searching);

		progressLabel = (TextView) view.findViewById(R.id.lblProgress);
		progressPercentLabel = (TextView) view.findViewById(R.id.lblProgress1);

		TextView chatButton = (TextView) view.findViewById(R.id.btnChat);
		chatButton.setTypeface(Icons.getTypeface());
		chatButton.setText(Icons.chat);
		chatButton.setOnClickListener(new ChatClickListener(PeersFragment.this));

		TextView findPeersButton = (TextView) view.findViewById(R.id.lblFindPeers);
		findPeersButton.setOnClickListener(new PeersFindPeersClickListener(PeersFragment.this));

		TextView helpButton = (TextView) view.findViewById(R.id.lblNeedHelp);
		helpButton.setOnClickListener(new PeersHelpClickListener(PeersFragment.this));

		// Started after the adapter is set, because onLoadFinished calls
		// adapter.notifyDataSetChanged.
		getLoaderManager().initLoader(4, null, PeersFragment.this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new StringBuilder("onViewCreated ").append(recyclerView.getMeasuredWidth());
		// getView is non-null by now, so updateUserInfo fills in the alias, device description and
		// avatar.
		updateUserInfo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	TextView refreshButton;
	GridSpanSizeLookup spanLookup;

	private RecyclerViewAutoFitGrid recyclerView;

	private android.support.v7.widget.RecyclerView.Adapter adapter;

	ArrayList items = new ArrayList();
	View contentPanel = null;
	View emptyPanel = null;
	View searchingPanel = null;

	TextView progressLabel = null;
	TextView progressPercentLabel = null;

	/**
	 * Like updatePeersUi but posts PeersStatusUpdater, which redraws panels and progress without
	 * reloading contacts.
	 */
	public void updateStatus() {
		if (activity != null) {
			activity.runOnUiThread(new PeersStatusUpdater(PeersFragment.this));
		}
	}

	@Override
	public void onLoadFinished(android.content.Loader loader, Object data) {
		// The list built by ContactsLoader replaces the items' contents in place.
		List contacts = (List) data;

		items.clear();
		items.addAll(contacts);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Does nothing while the fragment has no view; otherwise fills the user header and then
	 * requests a status redraw through updateStatus.
	 */
	public void updateUserInfo() {
		View v2 = getView();
		if (v2 != null) {
			TextView userAliasLabel = (TextView) v2.findViewById(R.id.lblUserAlias);
			userAliasLabel.setText(AppSettings.getInstance().getUserAlias());
			TextView sysInfoLabel = (TextView) v2.findViewById(R.id.lblSysInfo);
			sysInfoLabel.setText(DeviceInfo.getDeviceDescription());
			ImageView avatarView = (ImageView) v2.findViewById(R.id.userAvatar);
			// The avatar is looked up in the MediaUtils cache by this device's id.
			Bitmap avatar = MediaUtils.getCachedAvatar(AppSettings.getInstance().getDeviceId());
			avatarView.setImageBitmap(avatar);
			updateStatus();
		}
	}

}
