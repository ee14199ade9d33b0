/*
 * Shows the images saved as favorites in a paged, endlessly scrolling list with native ad slots
 * mixed in. onCreate sets up the toolbar and calls setupRecyclerView. setupRecyclerView rebuilds
 * favoriteItems from every entry in the default shared preferences through loadFavorites, then
 * hands the first page from loadPage to a new ItemAdapter. Later pages come from the same loadPage
 * call when the adapter asks for more, so currentPage is the cursor that both the first page and
 * each scroll fetch advance. The delete-all menu action clears those preferences and runs
 * setupRecyclerView again, which resets the cursor and replaces the adapter.
 */
package com.melsatra.darchitecturedesign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends AppCompatActivity {

    /**
     * 1-based index of the next page loadPage will return; loadPage increments it after every
     * call, even when the page comes back empty.
     */
    public int currentPage = 1;

    /**
     * Counts list entries, ad slots included, so a page can hold fewer than 14 images.
     */
    private int pageSize = 14;

    /**
     * Images and ad views built by loadFavorites; loadPage slices it by index, and the posted ad
     * setup reads its views back out of it by the same index.
     */
    private List<Object> favoriteItems;
    private RecyclerView recyclerView;
    /**
     * Runs on create and again after delete-all, so it resets the cursor before anything else.
     * loadFavorites must come before loadPage because loadPage reads favoriteItems.
     */
    public void setupRecyclerView(){
        //reset page status
        currentPage = 1;

        loadFavorites();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_item);
        // The old adapter's scroll listener would keep taking pages from the rebuilt list.
        recyclerView.clearOnScrollListeners();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //generate content
        final ItemAdapter adapter = new ItemAdapter(loadPage(), recyclerView, this);
        // Each load-more request shows the loading indicator and fetches the next slice from the
        // same loadPage cursor two seconds later on the main thread, so every scroll trigger
        // advances currentPage by one.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the list is used up this returns an empty list, so nothing is
                        // appended, but the cursor still moves on.
                        List<Object> newPages = loadPage();
                        adapter.hideLoading();
                        for (Object item : newPages) {
                            adapter.addItem(item);
                        }
                        adapter.setLoaded();
                    }
                }, 2000);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Returns the entries from pageSize*(currentPage-1) up to but not including
     * pageSize*currentPage, skipping indexes past the end of favoriteItems. With 20 entries, page
     * 1 gives indexes 0 to 13, page 2 gives 14 to 19, and page 3 gives an empty list.
     */
    public List<Object> loadPage(){
        List<Object> pageItems = new ArrayList<>();

        int pagePointerFrom = pageSize * (currentPage-1);
        int pagePointerTo = pageSize * currentPage;

        for(int itemCount=pagePointerFrom; itemCount < pagePointerTo;itemCount++){
            if(favoriteItems.size()-1>=itemCount){

                //add items to adapter
                pageItems.add(favoriteItems.get(itemCount));

                //chck if item is native ads
                if (favoriteItems.get(itemCount) instanceof NativeExpressAdView){
                    final int index = itemCount;
                    // Setup for each ad view on the page is posted with zero delay, so it runs
                    // after the current message finishes, by which time the caller has handed the
                    // page to the adapter.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            String ads_unit_id = getResources().getString(R.string.ads_unit_id_native);
                            final NativeExpressAdView view;
                            view = (NativeExpressAdView) favoriteItems.get(index);
                            view.setAdUnitId(ads_unit_id);
                            // The view stays hidden until onAdLoaded makes it visible, so a slot
                            // whose ad never loads takes no space in the list.
                            view.setVisibility(View.GONE);
                            view.setAdSize(new AdSize(AdSize.FULL_WIDTH, 320));
                            view.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // A failed load is only logged; the slot stays hidden and no
                                    // new request is made.
                                    try{
                                        Log.d("GALLERY ACTIVITY","Ad failed to load, code : "+i);
                                    }catch (Exception e){
                                        Log.d("Gallery activity", e.getMessage());
                                    }
                                }
                            });
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                    .build();
                            view.loadAd(adRequest);
                        }
                    }, 0);
                }

            }
        }

        currentPage++;
        return pageItems;
    }

    /**
     * Rebuilds favoriteItems from scratch out of every entry in the default shared preferences,
     * using each value's string form as the image file name. These are the entries
     * ImagePreiviewActivity writes with the file name as both key and value.
     */
    public void loadFavorites(){
        favoriteItems = new ArrayList<>();

        int count = 0;

        Map<String, ?> items = PreferenceManager.getDefaultSharedPreferences(this).getAll();
        for(Map.Entry<String, ?> entry : items.entrySet()){
            ImageItem item = new ImageItem();
            item.setFileName(entry.getValue().toString());
            favoriteItems.add(item);
            // insert a native ad slot every seventh item
            if(count%7==0){
                NativeExpressAdView ad = new NativeExpressAdView(FavoriteActivity.this);
                // The ad goes in at index count, which counts only images, so ads already in the
                // list shift where it lands. For count 0 the list becomes ad, image 0; at count 7
                // the list is ad, images 0 to 7, and the new ad lands at index 7, just before
                // image 6.
                favoriteItems.add(count, ad);
            }
            count++;
        }

        // Each preference entry adds at least one image, so this is true only when the preferences
        // hold nothing; the empty list still goes on to the adapter.
        if(favoriteItems.size()<=0) {
            Toast.makeText(this,"No favorite items you have added yet",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.tombol_favorite));
        setSupportActionBar(toolbar);
        // getSupportActionBar is only set after setSupportActionBar, and the up button it enables
        // is handled in onOptionsItemSelected by finishing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setupRecyclerView();

    }

    //region override method for menu intent
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        return true;
    }



    /**
     * Home finishes the screen and still falls through to super; delete-all and help open dialogs
     * and return true to mark the item handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            this.finish();
        }
        else if(item.getItemId() == R.id.action_delete_all){

            new AlertDialog.Builder(this)
                    .setTitle("Delete all picture")
                    .setMessage("Are you sure you want to delete all pictures?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Clears every entry of the default shared preferences, the same store
                            // loadFavorites reads. apply updates the in-memory copy at once, so
                            // setupRecyclerView finds it empty, shows the no-favorites toast and
                            // restarts at page 1.
                            PreferenceManager.getDefaultSharedPreferences(FavoriteActivity.this).edit().clear().apply();
                            setupRecyclerView();
                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return true;

        }else if(item.getItemId() == R.id.action_help){
            new AlertDialog.Builder(this)
                    .setTitle("Help")
                    .setMessage("Long press picture to delete picture from favorite gallery")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
    //endregion
}
