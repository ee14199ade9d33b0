/*
 * Shows one image full screen in a zoomable TouchImageView with a banner ad. A bottom navigation
 * bar offers share, set-as-wallpaper and add-to-favorites. The image comes from the image_path
 * extra through Picasso, while the favorite action stores the file_name extra in the default
 * shared preferences that FavoriteActivity reads. Share and wallpaper both save what the view
 * currently draws to the same JPEG file under the public Pictures folder, then hand that file to
 * another app through a chooser.
 */
package com.melsatra.darchitecturedesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

public class ImagePreiviewActivity extends AppCompatActivity {

    /**
     * Kept as a field so the navigation listener can read its drawing cache.
     */
    TouchImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preiview);

        //region image transform
        imageView = (TouchImageView) findViewById(R.id.image);
        final String image_path = getIntent().getStringExtra("image_path");
        // Picasso loads asynchronously and shows ic_error on failure, so share and wallpaper
        // capture whatever the view is drawing at the moment they run.
        Picasso.with(this)
                .load(image_path).error(R.drawable.ic_error)
                .into(imageView);
        //endregion

        //region add background ads
        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);
        //endregion

        //region initialize bottom navigatioin interaction
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        if(item.getItemId()==R.id.action_share){

                            // The drawing cache must be enabled before getDrawingCache returns a
                            // bitmap of the view as it is drawn.
                            imageView.setDrawingCacheEnabled(true);
                            Bitmap bitmap = imageView.getDrawingCache();

                            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shae");

                            // mkdirs also returns false when the folder already exists, so this
                            // log line alone does not mean the save below will fail.
                            if (!folder.mkdirs()) {
                                Log.e("ImageSaver", "Directory not created");
                            }
                            // A fixed name, so each share or wallpaper action overwrites the file
                            // the previous one wrote.
                            final File file = new File(folder, "1"+".jpg");
                            // try-with-resources closes the stream on both paths; any failure
                            // shows a toast and returns before an intent is sent.
                            try (FileOutputStream outStream = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ImagePreiviewActivity.this, "Failed to save the image", Toast.LENGTH_LONG).show();
                                return false;
                            }

                            // The saved file goes in EXTRA_STREAM, so the app picked in the
                            // chooser reads the image from disk.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            startActivity(Intent.createChooser(share, "Share via"));

                        }
                        else if(item.getItemId() == R.id.action_wallpaper){
                            imageView.setDrawingCacheEnabled(true);
                            Bitmap bitmap = imageView.getDrawingCache();

                            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shae");

                            if (!folder.mkdirs()) {
                                Log.e("ImageSaver", "Directory not created");
                            }
                            final File file = new File(folder, "1"+".jpg");
                            try (FileOutputStream outStream = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ImagePreiviewActivity.this, "Failed to save the image", Toast.LENGTH_LONG).show();
                                return false;
                            }

                            // ATTACH_DATA with an image type lets the user pick an app to use the
                            // saved file with.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(Uri.fromFile(file), "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Set as:"));
                        }
                        else if(item.getItemId()== R.id.action_favorite){
                            // The file name serves as both key and value, so favoriting the same
                            // image twice keeps a single entry.
                            String file_name = ImagePreiviewActivity.this.getIntent().getStringExtra("file_name");
                            PreferenceManager.getDefaultSharedPreferences(ImagePreiviewActivity.this)
                                    .edit().putString(file_name, file_name).apply();
                            Toast.makeText(ImagePreiviewActivity.this,"Successfully added to favorites", Toast.LENGTH_LONG).show();
                        }
                        // Returning false on every path leaves the tapped item unselected, so the
                        // bar behaves as a row of buttons.
                        return false;
                    }
                }
        );
        //endregion

        Toast.makeText(this,"Pinch to zoom image",Toast.LENGTH_LONG).show();
    }
}
