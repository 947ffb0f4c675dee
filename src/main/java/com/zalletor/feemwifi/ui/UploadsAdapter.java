/*
 * Adapter for the uploads page that holds a link to its UploadsFragment. Its onItemClicked only
 * calls the ListItemAdapter version.
 */
package com.zalletor.feemwifi.ui;

import java.util.ArrayList;

final class UploadsAdapter extends ListItemAdapter {
    final UploadsFragment uploadsFragment;

    UploadsAdapter(UploadsFragment fragment, String tag, ArrayList items) {
        super(tag, items);
        this.uploadsFragment = fragment;
    }

    @Override
    public final void onItemClicked(int position, String key, GridItemHolder holder) {
        super.onItemClicked(position, key, holder);
    }
}
