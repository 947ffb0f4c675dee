/*
 * Shows the contacts that files can be sent to. ContactLoader (loader id 4) fills the receivers
 * list, and the grid adapter and span lookup share that list. ReceiversVisibilityUpdater switches
 * between the content, empty and searching panels on the UI thread and reloads the contacts.
 * sendSelected gathers the selections from the file browser, photos, songs, apps and videos, hands
 * them with the chosen contacts to BulkSender, and then clears those selections.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.BulkSender;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;

import java.util.ArrayList;
import java.util.List;

public final class ReceiversFragment extends Fragment
    implements LoaderManager.LoaderCallbacks
{

    /**
     * This one list object is shared with the span lookup and the adapter; loads replace its
     * contents in place, so both keep seeing the current rows.
     */
    ArrayList receivers;
    /**
     * Set in onAttach before super; until then updateVisibility does nothing.
     */
    public Activity hostActivity;
    private RecyclerViewAutoFitGrid receiverGrid;
    private android.support.v7.widget.RecyclerView.Adapter receiverAdapter;
    GridSpanSizeLookup spanLookup;
    TextView refreshButton;
    View contentPanel;
    View emptyPanel;
    View searchingPanel;
    TextView progressLabel;
    TextView progressPercentLabel;
    /**
     * Tag passed to BulkSender.send with each batch; it starts as an empty string.
     */
    String uploadTag;

    public ReceiversFragment()
    {
        receivers = new ArrayList();
        contentPanel = null;
        emptyPanel = null;
        searchingPanel = null;
        progressLabel = null;
        progressPercentLabel = null;
        uploadTag = "";
    }

    public static ReceiversFragment getInstance()
    {
        return ReceiversFragmentHolder.instance;
    }

    /**
     * Callable from any thread: the work is posted to the activity's UI thread, where it also
     * restarts the contact loader.
     */
    public final void updateVisibility()
    {
        if(hostActivity != null)
            hostActivity.runOnUiThread(new ReceiversVisibilityUpdater(this));
    }

    @Override
    public final void onAttach(Activity activity)
    {
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        updateVisibility();
    }

    @Override
    public final android.content.Loader onCreateLoader(int i, Bundle bundle)
    {
        // Any id other than 4 gets a null loader.
        super.onCreate(bundle);
        android.content.Loader p1 = null;
        // loader 4 lists the known contacts
        if(i == 4)
            p1 = new ContactLoader();
        return p1;
    }

    @Override
    public final void onLoadFinished(android.content.Loader p, Object obj)
    {
        // The result is the list built by ContactLoader. The shared list is refilled in place
        // rather than replaced, and only then is the adapter notified.
        List list = (List)obj;
        receivers.clear();
        receivers.addAll(list);
        receiverAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoaderReset(android.content.Loader p)
    {
    }

    public final void sendSelected()
    {
        // With no contact selected, a toast asks for a receiver and nothing is sent or cleared.
        List contacts = FeemApp.getSelectedContacts();
        if(contacts.size() == 0)
            Toast.makeText(getActivity(), R.string.SELECT_A_RECEIVER, Toast.LENGTH_LONG).show();
        else
        {
            FileBrowserFragment.getInstance();
            // Every other selection is appended to the list that the file browser returned, giving
            // one list of paths for a single send.
            List paths = FileBrowserFragment.getSelectedFiles();
            PhotosFragment.getInstance();
            paths.addAll(PhotosFragment.getSelectedPhotos());
            SongsFragment.getInstance();
            paths.addAll(SongsFragment.getSelectedPaths());
            AppsFragment appsFragment = AppsFragmentHolder.instance;
            paths.addAll(AppsFragment.getSelectedApps());
            VideosFragment.getInstance();
            paths.addAll(VideosFragment.getSelectedVideos());
            // The uploads page is shown before sending starts, and the selections are cleared only
            // after BulkSender.send has the path list.
            MainActivity.getInstance().showPage("uploads");
            BulkSender.send(uploadTag, paths, contacts);
            PhotosFragment.getInstance();
            PhotosFragment.clearSelection();
            FileBrowserFragment.getInstance();
            FileBrowserFragment.clearSelection();
            SongsFragment.getInstance();
            SongsFragment.clearSelection();
            AppsFragment appsFragment1 = AppsFragmentHolder.instance;
            // App selections are cleared by emptying the DataStore "apps" table.
            DataStore.clearTable("apps");
            VideosFragment.getInstance();
            VideosFragment.clearVideos();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View layoutView = layoutinflater.inflate(R.layout.page_file_receivers, viewgroup, false);
        receiverGrid = (RecyclerViewAutoFitGrid)layoutView.findViewById(R.id.recycler_view);
        // The span lookup and the adapter both get the same receivers list that onLoadFinished
        // refills.
        spanLookup = new GridSpanSizeLookup(receivers, receiverGrid);
        ((android.support.v7.widget.GridLayoutManager)receiverGrid.getLayoutManager()).setSpanSizeLookup(spanLookup);
        receiverAdapter = new ReceiverListAdapter(this, "filereceivers", receivers);
        receiverGrid.setAdapter(receiverAdapter);
        refreshButton = (TextView)layoutView.findViewById(R.id.btnRefresh);
        // The buttons show glyphs from the Icons typeface rather than images.
        refreshButton.setTypeface(Icons.getTypeface());
        refreshButton.setText(Icons.refresh);
        refreshButton.setOnClickListener(new ReceiversRefreshClickListener(this));
        TextView sendButton = (TextView)layoutView.findViewById(R.id.btnSend);
        sendButton.setTypeface(Icons.getTypeface());
        sendButton.setText(Icons.send);
        sendButton.setOnClickListener(new ReceiversSendClickListener(this));
        contentPanel = layoutView.findViewById(R.id.panel_content);
        emptyPanel = layoutView.findViewById(R.id.panel_empty_content);
        searchingPanel = layoutView.findViewById(R.id.panel_searching);
        progressLabel = (TextView)layoutView.findViewById(R.id.lblProgress);
        progressPercentLabel = (TextView)layoutView.findViewById(R.id.lblProgress1);
        ((TextView)layoutView.findViewById(R.id.lblFindPeers)).setOnClickListener(new ReceiversFindPeersClickListener(this));
        ((TextView)layoutView.findViewById(R.id.lblNeedHelp)).setOnClickListener(new ReceiversHelpClickListener(this));
        // This runs last because a cached result can be delivered right away to onLoadFinished,
        // which needs receiverAdapter to exist.
        getLoaderManager().initLoader(4, null, this);
        return layoutView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        (new StringBuilder("onViewCreated ")).append(receiverGrid.getMeasuredWidth());
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }
}
