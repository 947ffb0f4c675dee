/*
 * Base RecyclerView adapter for ListItem rows. Items whose type is 10 get the header layout, a
 * checked or unchecked icon and a SelectToggleListener. Other items get a layout picked by the
 * viewType string, per-row click listeners and a thumbnail request. getItemViewType returns each
 * item's type, which is what onCreateViewHolder receives. Subclasses override the three click
 * callbacks; here they only log.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.Icons;

import java.util.ArrayList;

public class ListItemAdapter extends android.support.v7.widget.RecyclerView.Adapter {

    ArrayList items;
    /**
     * Names the kind of list, such as "messages" or "photos"; it picks the row layout and is
     * passed to each holder.
     */
    String viewType;

    @Override
    public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View root;

        // Here viewType is the int parameter, which comes from the item's type and hides the
        // string field; the field is reached as this.viewType.
        if(viewType == 10) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
        } else {
            if(this.viewType.equalsIgnoreCase("messages"))
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
            else if(this.viewType.equalsIgnoreCase("photos"))
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_only, parent, false);
            else
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_standard, parent, false);
        }

        return new GridItemHolder(this.viewType, root);
    }

    @Override
    public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {

        GridItemHolder holder = (GridItemHolder)viewHolder;
        ListItem item = (ListItem)items.get(position);

        if(item.type == 10) {
            TextView title = (TextView)holder.itemView.findViewById(R.id.lbl_header);
            title.setText(item.id);
            if(item.selected) {
                holder.icon.setText(Icons.checked);
            } else {
                holder.icon.setText(Icons.unchecked);
            }

            holder.itemView.setOnClickListener(new SelectToggleListener(this, holder, position, item));

        } else {

            // From here on, viewType is the string field.
            holder.type = viewType;
            // The thumbnail view's id is set to the row position.
            holder.thumb.setId(position);
            holder.itemId = item.subtitle;
            holder.tag = item.data;

            // Photo rows have no title, description or icon listener.
            if (!viewType.equalsIgnoreCase("photos")) {
                holder.title.setText(item.title);
                holder.description.setText(item.details);
                holder.icon.setOnClickListener(new IconClickListener(this, position, item, holder));
            }

            holder.itemView.setOnClickListener(new RowClickListener(this, position, item, holder));

            holder.updateView();

            // The thumbnail is requested on every bind, with the item's data as the source.
            ThumbnailLoader.getInstance().enqueue(viewType, holder.thumb, item.data);
        }
    }

    public ListItemAdapter(String viewType, ArrayList items) {
        this.items = items;
        this.viewType = viewType;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return ((ListItem)items.get(position)).type;
    }

    public void onItemClicked(int position, String id, GridItemHolder holder) { Log.e("adapter", "item clicked " + position); }
    public void onIconClicked(int position, String id, GridItemHolder holder) { Log.e("adapter", "icon clicked " + position); }
    public void onHeaderClicked(int position, String id, GridItemHolder holder, boolean selected) {Log.e("adapter", "header clicked " + position); }
}
