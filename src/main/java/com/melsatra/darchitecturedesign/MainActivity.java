/*
 * Runs the home screen: a splash covers the first 3.5 s, the button images and background come
 * from the app's assets, and a native express ad and an interstitial are requested while the
 * activity is created. Each of the three gallery buttons opens GalleryActivity with its own title
 * and a gallery_id of "1", "2" or "3". When an interstitial is loaded it is shown first and the
 * gallery opens once it closes; otherwise the gallery opens at once. The favorite button opens
 * FavoriteActivity with no ad. The options menu shows an About dialog with the installed version
 * or opens the publisher's store page, and Back asks for confirmation before the app closes.
 */
package com.melsatra.darchitecturedesign;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Log tag used by the ad callbacks.
     */
    private static String TAG = "MainActivity";

    /**
     * onCreate replaces the images of these buttons with bitmaps decoded from assets.
     */
    ImageView button1,button2,button3,favoriteButton;
    /**
     * Read from string resources and sent to GalleryActivity as the "title" extra.
     */
    String titleOne, titleTwo, titleThree;

    RelativeLayout backgroundLayout;

    /**
     * adView is the native express ad in the layout; videoController belongs to it and is checked
     * each time an ad loads.
     */
    NativeExpressAdView adView;
    VideoController videoController;

    /**
     * Decodes a bitmap from a path relative to the assets folder; try-with-resources closes the
     * stream, a missing asset throws IOException, and BitmapFactory returns null when the data
     * can't be decoded.
     */
    public Bitmap loadBitmap(String url) throws IOException {
        try (InputStream stream = getAssets().open(url)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /**
     * Tries a market: search for the publisher first; if no app handles that URI,
     * ActivityNotFoundException switches to the web page, whose id parameter has spaces replaced
     * by '+', so "Some Name" becomes "Some+Name".
     */
    public void openPublisherPage(){
        try{
            String publisherName = getResources().getString(R.string.publisher_name);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName)));
        }catch (ActivityNotFoundException e){
            String encodedPublisherName = getResources().getString(R.string.publisher_name).replace(" ", "+");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + encodedPublisherName)));
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back handling with a confirmation; No has no listener and only
        // closes the dialog, while Yes finishes the activity and then ends the process.
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Closing Application")
            .setMessage("Are you sure you want to close this application?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    System.exit(0);
                }
            })
            .setNegativeButton("No", null)
            .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The splash is shown before super.onCreate and dismissed after a fixed 3500 ms, whether
        // or not the layout or the ads have finished loading. A splash saved with the state comes
        // back with it, so a recreated activity shows no second one.
        final SplashDialogFragment splashFrag = new SplashDialogFragment();
        if (savedInstanceState == null) splashFrag.show(getFragmentManager(), "SplashScreen");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The splash is looked up in this activity, so a destroyed activity leaves it to
                // the new one, and one whose state was saved still dismisses it.
                Fragment splash = getFragmentManager().findFragmentByTag("SplashScreen");
                if (splash != null && splash.isAdded()) ((DialogFragment) splash).dismissAllowingStateLoss();
            }
        },3500);

        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar so the toolbar shows the app name.
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        backgroundLayout = (RelativeLayout) findViewById(R.id.background);

        button1 = (ImageView) findViewById(R.id.tombol_satu);
        button2 = (ImageView) findViewById(R.id.tombol_dua);
        button3 = (ImageView) findViewById(R.id.tombol_tiga);
        favoriteButton = (ImageView) findViewById(R.id.tombol_favorit);

        titleOne = getResources().getString(R.string.tombol_satu);
        titleTwo = getResources().getString(R.string.tombol_dua);
        titleThree = getResources().getString(R.string.tombol_tiga);
        // All five asset loads share one try, so the first failure skips the loads after it and
        // leaves those views as the layout made them; the error is only printed.
        try {
            button1.setImageBitmap(loadBitmap("tombol_1.png"));
            button2.setImageBitmap(loadBitmap("tombol_2.png"));
            button3.setImageBitmap(loadBitmap("tombol_3.png"));
            favoriteButton.setImageBitmap(loadBitmap("tombol_favorit.png"));
            try (InputStream background = getAssets().open("background.png")) {
                backgroundLayout.setBackground(Drawable.createFromStream(background, null));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // On every click each gallery button installs its own interstitial listener, so onAdClosed
        // opens the gallery of the button pressed last.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // This replaces the listener set in onCreate and any listener set by another
                    // button.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // A failed load requests a new ad at once, with the emulator marked as
                            // a test device, so a later click may find one ready.
                            Log.d(TAG, "Ad failed to load, code : " + i);
                            AdRequest adRequest2 = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();
                            interstitialAd.loadAd(adRequest2);
                        }

                        @Override
                        public void onAdClosed() {
                            // The next interstitial is requested before the gallery opens, so one
                            // can be ready for the next press.
                            AdRequest adRequest2 = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();
                            interstitialAd.loadAd(adRequest2);
                            Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                            intent.putExtra("title", titleOne);
                            intent.putExtra("gallery_id", "1");
                            startActivity(intent);
                        }
                    });

                    // Showing the ad moves navigation into onAdClosed; without a loaded ad the
                    // gallery opens directly.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", titleOne);
                        intent.putExtra("gallery_id", "1");
                        startActivity(intent);
                    }



                }catch (Exception e){
                    // Any exception from the ad calls still opens the gallery, so the button
                    // always navigates.
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", titleOne);
                    intent.putExtra("gallery_id", "1");
                    startActivity(intent);
                }
            }
        });

        // Same flow as the first button, with titleTwo and gallery_id "2".
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Log.d(TAG, "Ad failed to load, code : " + i);
                            AdRequest adRequest2 = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();
                            interstitialAd.loadAd(adRequest2);
                        }

                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest2 = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();
                            interstitialAd.loadAd(adRequest2);
                            Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                            intent.putExtra("title", titleTwo);
                            intent.putExtra("gallery_id", "2");
                            startActivity(intent);
                        }
                    });

                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", titleTwo);
                        intent.putExtra("gallery_id", "2");
                        startActivity(intent);
                    }

                }catch (Exception e){
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", titleTwo);
                    intent.putExtra("gallery_id", "2");
                    startActivity(intent);
                }
            }
        });

        // Same flow again, with titleThree and gallery_id "3".
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Log.d(TAG, "Ad failed to load, code : " + i);
                            AdRequest adRequest2 = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();
                            interstitialAd.loadAd(adRequest2);
                        }

                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest2 = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();
                            interstitialAd.loadAd(adRequest2);
                            Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                            intent.putExtra("title", titleThree);
                            intent.putExtra("gallery_id", "3");
                            startActivity(intent);
                        }
                    });
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else{
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", titleThree);
                        intent.putExtra("gallery_id", "3");
                        startActivity(intent);
                    }
                }catch (Exception e){
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", titleThree);
                    intent.putExtra("gallery_id", "3");
                    startActivity(intent);
                }
            }
        });

        // Favorites open straight away, with no interstitial.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                startActivity(intent);
            }
        });


        adView = (NativeExpressAdView) findViewById(R.id.ad_view);

        // Video in the native ad starts with the sound off.
        VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(true)
            .build();

        adView.setVideoOptions(videoOptions);

        // Gets the video controller associated with this ad.
        videoController = adView.getVideoController();

        // Receives callbacks about the ad's video lifecycle.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d(TAG, "Video playback is finished");
                super.onVideoEnd();
            }
        });
        // Logs whether a loaded ad carries video; each failed load triggers another request right
        // away.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (videoController.hasVideoContent()) {
                    Log.d(TAG, "Received an ad that contains a video asset.");
                } else {
                    Log.d(TAG, "Received an ad that does not contain a video asset.");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "Ad failed to load, code : " + i);
                AdRequest adRequest2 = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
                adView.loadAd(adRequest2);
            }
        });
        // First request for the native ad, with emulators marked as test devices.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .build();
        adView.loadAd(adRequest);



        // The click handlers above use this field, but they run on the main thread only after
        // onCreate returns, so it is set by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_unit_id_interstitial));
        // This first listener only re-requests after a failure, using a request that marks no test
        // device; the first gallery button click replaces it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequest2 = new AdRequest.Builder()
                    .build();

                interstitialAd.loadAd(adRequest2);
            }
        });

        // Starts loading the first interstitial so a button press can show it.
        AdRequest adRequest2 = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .build();
        interstitialAd.loadAd(adRequest2);

    }

    /**
     * Created in onCreate and shared by all three gallery buttons.
     */
    InterstitialAd interstitialAd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu_main items appear.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_about){
            // Shown if the package lookup fails; otherwise the versionName from the package info
            // is used.
            String version = "1.0";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Ok is the only button and just closes the dialog.
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("About Application")
                .setMessage(getResources().getString(R.string.app_name) + " version : " + version)
                .setNegativeButton("Ok", null)
                .show();

            return true;
        }else if(item.getItemId() == R.id.action_more_app){
            openPublisherPage();
            return true;
        }
        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
