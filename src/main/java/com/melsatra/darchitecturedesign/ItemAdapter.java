/*
 * Feeds a RecyclerView from a mixed list in which each entry decides its row: an ImageItem becomes
 * an image loaded from the app's assets, a NativeExpressAdView becomes an ad row, and null becomes
 * a progress row. The constructor attaches a scroll listener that calls the LoadMoreListener when
 * the end of the list comes near, then stays quiet until setLoaded clears the loading flag.
 * showLoading and hideLoading add and remove a single trailing null placeholder. Tapping an image
 * opens ImagePreiviewActivity with its asset path. A confirmed long press removes the
 * default-preferences entry keyed by the image's file name and has FavoriteActivity rebuild its
 * list.
 */
package com.melsatra.darchitecturedesign;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared backing list, changed by addItem and hideLoading and read by the scroll listener and
     * every bind; a null entry is the progress placeholder and a NativeExpressAdView entry is an
     * ad row.
     */
    public List<Object> items;
    public RecyclerView recyclerView;
    public FavoriteActivity activity;

    private LoadMoreListener loadMoreListener;

    /**
     * lastVisibleItem is rewritten on each scroll event; visibleThreshold is fixed at 5 by the
     * constructor.
     */
    private int lastVisibleItem, visibleThreshold;
    /**
     * Set once a load-more request fires so later scroll events don't request again; only
     * setLoaded clears it.
     */
    private boolean loading;

    public ItemAdapter(List<Object> items, RecyclerView recyclerView, FavoriteActivity activity) {
        loading = false;
        visibleThreshold = 5;
        this.items = items;
        this.recyclerView = recyclerView;
        this.activity = activity;

        // The threshold 5 fires a load-more request when the last visible position is within five
        // rows of the end of the list; loading then stays true until setLoaded is called.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of
                // it.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and position 15 last visible, 20 <= 15 + 5 holds and the
                // listener fires; with position 14 last visible it does not.
                if (!loading && items.size() <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so a listener
                    // registered later still waits for setLoaded.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null test comes first so a placeholder gets type 2 instead of falling through to 0;
        // an ad view gets 1 and anything else 0.
        return items.get(position) == null ? 2 : (items.get(position) instanceof NativeExpressAdView ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item, parent, false);
                return new ItemViewHolder(itemView);

            case 1:
                View bannerLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_express_ad_container, parent, false);
                return new AdViewHolder(bannerLayoutView);

            case 2:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(loadingView);

            // getItemViewType never returns another value, but any unknown type falls back to an
            // image row.
            default:
                View itemView2 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item, parent, false);
                return new ItemViewHolder(itemView2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder type, so it must match what getItemViewType gave for this
        // position.
        if (holder instanceof AdViewHolder) {
            AdViewHolder bannerHolder = (AdViewHolder) holder;
            NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
            ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;

            // A recycled container may still hold a different ad, so it is emptied first.
            adCardView.removeAllViews();

            // An Android view can have only one parent, and this ad view may still sit in another
            // holder's container; detaching it first lets addView succeed.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adCardView.addView(adView);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Entries that are neither null nor ad views must be ImageItem; the image is read from
            // assets under items/ by file name, and ic_error is shown if it can't be loaded.
            String picUri = "file:///android_asset/items/" + ((ImageItem) items.get(position)).getFileName();
            Picasso.with(holder.itemView.getContext())
                .load(picUri)
                .error(R.drawable.ic_error)
                .into(itemHolder.image);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Appends at the end and notifies just that position, so the list animates one insertion.
     */
    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removing any trailing placeholder first keeps at most one null at the end, however often
     * this is called.
     */
    public void showLoading() {
        hideLoading();
        addItem(null);
    }

    public void hideLoading() {
        try {
            // On an empty list get(-1) throws; the catch logs the exception and carries on.
            if (items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                // After removal items.size() equals the removed index: 10 rows with a null at 9
                // leave a size of 9, so position 9 is notified.
                notifyItemRemoved(items.size());
            }
        } catch (Exception e) {
            Log.d("ItemAdpater", e.getMessage());
        }
    }

    /**
     * Re-arms the scroll trigger; until this is called, onLoadMore does not fire again.
     */
    public void setLoaded() {
        loading = false;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View v) {
            super(v);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView image;

        public ItemViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(itemView.getContext(), ImagePreiviewActivity.class);
            // getAdapterPosition maps the clicked view to its current index in the list, which
            // stays correct after insertions and removals.
            ImageItem imageItem = (ImageItem) items.get(getAdapterPosition());
            String imagePath = "file:///android_asset/items/" + imageItem.getFileName();
            // The preview gets both the asset URI, built the same way as in onBindViewHolder, and
            // the bare file name.
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", imageItem.getFileName());
            itemView.getContext().startActivity(intent);
        }

        @Override
        public boolean onLongClick(View view) {
            new AlertDialog.Builder(view.getContext())
                .setTitle("Deleteimage")
                .setMessage("Are you sure you want to delete this picture?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is read when Yes is pressed, not when the dialog opened.
                        ImageItem item = (ImageItem) items.get(getAdapterPosition());
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background, and FavoriteActivity then rebuilds its list.
                        PreferenceManager.getDefaultSharedPreferences(activity)
                            .edit()
                            .remove(item.getFileName())
                            .apply();
                        activity.setupRecyclerView();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // No leaves everything unchanged; the dialog closes by itself when a button is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
