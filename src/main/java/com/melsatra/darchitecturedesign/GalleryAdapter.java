package com.melsatra.darchitecturedesign;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A gallery's adapter: the rows, paging and preview of ItemAdapter, without the long press that
 * deletes a favorite, since a gallery has no favorites screen behind it.
 */
public class GalleryAdapter extends ItemAdapter {

    public GalleryAdapter(List<Object> items, RecyclerView recyclerView) {
        super(items, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, type);
        // ItemAdapter's long press opens the delete-favorite dialog; clearing the listener and
        // long-clickability keeps a gallery row from offering it.
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setLongClickable(false);
        return holder;
    }
}
