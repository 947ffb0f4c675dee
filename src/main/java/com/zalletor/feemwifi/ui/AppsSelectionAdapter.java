/*
 * Grid adapter for the app list that adds selection toggling on top of ListItemAdapter's click
 * handling. Both icon and row clicks flip the stored "selected" flag for that app id.
 */
package com.zalletor.feemwifi.ui;

import java.util.ArrayList;

import com.zalletor.feemwifi.messaging.DataStore;

final class AppsSelectionAdapter extends ListItemAdapter {
        final AppsFragment fragment;

        AppsSelectionAdapter(AppsFragment fragment, String category, ArrayList items) {
        super(category, items);
        this.fragment = fragment;
    }

        /**
         * Reads the stored flag and writes back the opposite. A missing value counts as "false",
         * so the first tap on a new app stores "true", and anything other than "true" also becomes
         * "true".
         */
        private static void toggleSelected(String id){
        String selected = DataStore.get("apps", id, "selected");
        if(selected==null)
            selected= "false";
        if(selected.equalsIgnoreCase("true")){
            DataStore.putRecord("apps", id, "selected", "false",true);
        }
        else {
            DataStore.putRecord("apps", id, "selected", "true", true);
        }
    }

    @Override
    public final void onIconClicked(int position, String id, GridItemHolder holder) {
        // The base click handling runs first, then the stored flag is flipped.
        super.onIconClicked(position, id, holder);
        toggleSelected(id);
    }

    @Override
    public final void onItemClicked(int position, String id, GridItemHolder holder) {
        super.onItemClicked(position, id, holder);
        toggleSelected(id);
    }
}
