/*
 * Shows one third of the images bundled in the "items" asset folder as a paged, endlessly
 * scrolling list with native ad slots mixed in. onCreate reads the title and gallery_id extras,
 * builds the full list with loadItems, derives pageCount and picks the first page of the chosen
 * third. buildPage then returns the next page each time the GalleryAdapter asks for more. It
 * advances currentPage and loadedPages together and stops returning items after pageCount pages.
 */
package com.melsatra.darchitecturedesign;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    /**
     * "1" and "2" select the first two thirds of the items; any other value selects the last.
     */
    public String galleryId = "";
    public List<Object> items;
    public RecyclerView recyclerView;

    private int pageSize = 14;
    /**
     * Pages per gallery, set in onCreate; while it is 0, buildPage returns nothing.
     */
    private int pageCount = 0;
    private int currentPage = 1;
    /**
     * Starts at 1 and grows with each page handed out; buildPage stops once it exceeds pageCount,
     * so a gallery yields at most pageCount pages.
     */
    int loadedPages = 1;
    /**
     * Returns the items from pageSize*(currentPage-1) up to but not including
     * pageSize*currentPage. A page is taken only when its end index is below items.size(), so it
     * comes whole or not at all. With 100 items, page 7 (indexes 84 to 97) is returned, while page
     * 8, ending at 112, comes back empty.
     */
    private List<Object> buildPage(){
        List<Object> pageItems = new ArrayList<>();

        if(loadedPages<=pageCount){

            int pagePointerFrom = pageSize * (currentPage-1);
            int pagePointerTo = pageSize * currentPage;

            for(int itemCount=pagePointerFrom; itemCount<pagePointerTo;itemCount++){
                if(pagePointerTo<items.size())
                {

                    //add items
                    pageItems.add(items.get(itemCount));

                    //chck if ad item
                    if (items.get(itemCount) instanceof NativeExpressAdView){
                        final int index = itemCount;
                        // Posted with zero delay, so the ad setup runs after the page has been
                        // returned and added to the adapter.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                final NativeExpressAdView view;
                                String ads_unit_id = getResources().getString(R.string.ads_unit_id_native);
                                view = (NativeExpressAdView) items.get(index);
                                view.setAdUnitId(ads_unit_id);
                                // Hidden until onAdLoaded shows it, so a slot without an ad takes
                                // no space.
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
                                        Log.d("GALLERY ACTIVITY","Ad failed to load, code : "+i);
                                        // Each failure schedules a fresh request for the same view
                                        // five seconds later, so a hidden slot keeps retrying
                                        // until an ad loads.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                AdRequest adRequest = new AdRequest.Builder()
                                                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                                        .build();
                                                view.loadAd(adRequest);
                                            }
                                        }, 5000);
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
            loadedPages++;
        }
        return pageItems;
    }

    /**
     * Fills items with one ImageItem per file name under the "items" assets folder, in the order
     * AssetManager.list returns them. If listing throws, the stack trace is printed and items
     * stays empty.
     */
    private void loadItems(){
        items = new ArrayList<>();
        AssetManager am = getAssets();

        try {
            String[] file = am.list("items");
            for(int i=0;i<file.length;i++){
                final ImageItem item = new ImageItem();
                item.setFileName(file[i]);
                items.add(item);

                // insert a native ad slot every seventh item
                if(i%7==0){
                    NativeExpressAdView ad = new NativeExpressAdView(GalleryActivity.this);
                    // Inserting at i, which counts only files, puts the first ad at the head and
                    // the ad for i = 7 just before file 6, since earlier ads shift the list.
                    items.add(i, ad);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        String title = getIntent().getStringExtra("title");
        galleryId = getIntent().getStringExtra("gallery_id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        loadItems();
        // the items are split into three galleries of pageCount pages each
        pageCount = (int)Math.ceil((int)Math.ceil(items.size()/pageSize+1)/3);

        // With pageCount 2, gallery "2" starts at page 3 and the default starts at page 5.
        switch (galleryId){
            case "1":
                currentPage = 1;
                break;
            case "2":
                currentPage = 1 + pageCount;
                break;
            default:
                currentPage = 1 + pageCount * 2;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //generate content
        final GalleryAdapter adapter = new GalleryAdapter(buildPage(), recyclerView);
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.showLoading();
                // Two seconds after the loading indicator appears, the next page is appended; once
                // pageCount pages are out, buildPage returns an empty list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<Object> newPages = buildPage();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes the screen; super still runs afterwards.
        if(item.getItemId()==android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
