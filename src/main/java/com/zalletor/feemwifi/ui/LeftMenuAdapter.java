/*
 * Supplies the icon rows of the left menu. It shows one icon per fixed item name, in the order of
 * menuItems, and highlights the row equal to selectedItem. Row views are reused when the list
 * passes one in, and only the icon text and colours are reset each time.
 */
package com.zalletor.feemwifi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.Icons;

public final class LeftMenuAdapter extends BaseAdapter {
    /**
     * Positions follow this order: getItemId returns the index, and getItem returns the name at
     * that index.
     */
    public String[] menuItems = {"peers", "files",
            "downloads", "uploads", "settings", "help"};
    /**
     * Must be the same String object as an entry to highlight it, such as a literal or a value
     * read from menuItems, because the check uses ==.
     */
    public String selectedItem = "";

    public LeftMenuAdapter() {
    }

    @Override
    public final int getCount() {
        return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as is; a new one is inflated only when none is passed in.
        if(rowView == null) {
            LayoutInflater vi = (LayoutInflater) FeemApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list supplies the layout params later.
            rowView = vi.inflate(R.layout.layout_left_menu_item, null);
        }
        TextView icon = (TextView) rowView.findViewById(R.id.icon_menu_item);
        icon.setTypeface(Icons.getTypeface());
        String item = this.menuItems[position];
        // Any name that matches none of the branches falls back to the peers icon.
        String iconText = Icons.peers;
        if(item.equalsIgnoreCase("peers")){
            iconText = Icons.peers;
        }
        else if(item.equalsIgnoreCase("files")) {
            iconText = Icons.files;
        }
        else if(item.equalsIgnoreCase("settings")) {
            iconText = Icons.settings;
        }
        else if(item.equalsIgnoreCase("downloads")) {
            iconText = Icons.downloads;
        }
        else if(item.equalsIgnoreCase("uploads")) {
            iconText = Icons.uploads;
        }
        else if(item.equalsIgnoreCase("help")) {
            iconText = Icons.help;
        }
        icon.setText(iconText);
        icon.setTextColor(FeemApp.getInstance().getResources().getColor(R.color.white));
        // Reference comparison: for example, selectedItem = "files" highlights position 1, but a
        // String built at run time with the same text does not.
        if(menuItems[position]== selectedItem){
            icon.setBackgroundColor(FeemApp.getInstance().getResources().getColor(R.color.primary));
        } else {
            icon.setBackgroundColor(FeemApp.getInstance().getResources().getColor(R.color.black));
        }
        return rowView;
    }
}
