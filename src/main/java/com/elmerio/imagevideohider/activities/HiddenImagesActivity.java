/*
 * Shows the images kept in a hidden folder on external storage as a grid, and lets the user view,
 * restore, share or delete them one at a time or as a multi-selection. On creation an image loader
 * with a disk cache is configured, the grid and buttons are wired, and the folder listing is
 * handed to the adapter on the main thread through the shared handler. A tap either opens a
 * zoomable dialog that pages through the adapter by position or, once a long press has switched
 * the grid into selection mode, toggles that item's selection. Restoring or deleting a selection
 * runs in a background task, after which the activity closes. Single-item actions instead restart
 * the activity so the grid is rebuilt. An interstitial ad is requested at creation and again ten
 * seconds after each resume.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.models_adatpters.HiddenGalleryPath;
import com.elmerio.imagevideohider.models_adatpters.HiddenImagesAdapter;
import com.elmerio.imagevideohider.utilities.TouchZoomImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HiddenImagesActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Adapter index of the image currently shown in the viewer dialog; the next and previous
     * buttons move it.
     */
    int itemPosition;
    /**
     * Number of files found by the last folder listing; the dialog uses it as the wrap-around
     * bound when paging, so it has to agree with the adapter's item count.
     */
    int totalImage;
    GridView hiddenImageGallery;
    /**
     * Set to true by the first long press and never reset in this class; while true, taps toggle
     * selection instead of opening the viewer.
     */
    boolean isMultiClick = false;
    /**
     * Created on the main thread when the activity is constructed, so anything posted to it runs
     * on the UI thread.
     */
    Handler handler = new Handler();
    private ImageLoader imageLoader;
    ImageView NoMediaImage;
    HiddenImagesAdapter adapter;
    Button btnUnHideImg,btnShareImgs,btnDeleteImgs;
    HiddenGalleryPath itemAlert;
    /**
     * Shared by the creation callbacks and the delayed ad task; each run of that task replaces the
     * callbacks set here.
     */
    Interstitial interstitial_Ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_img_gallery);

        interstitial_Ad = new Interstitial(HiddenImagesActivity.this, "YOUR_APPNEXT_PLACEMENT_ID");
        interstitial_Ad.loadAd();
        interstitial_Ad.showAd();
        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
            }
        });
        interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {

            }
        });
        interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });
        // Loading a fresh ad when one closes means a later show call has one ready.
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                System.out.println("adclosed");
                interstitial_Ad.loadAd();
            }
        });

        interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {

            }
        });
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The loader must be set up before init, because init passes the imageLoader instance to
        // the adapter and the scroll listener; if setup throws, the exception is swallowed and
        // imageLoader stays null.
        initImageLoader();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the ad task 10 * 1000 = 10000 ms after every resume; onPause removes it, so it
        // never fires while the activity is in the background, and each resume restarts the
        // ten-second wait.
        handler.postDelayed(mShowFullPageAdTask, 10 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(mShowFullPageAdTask);
    }

    /**
     * Posted on the main-thread handler, so it already runs on the UI thread and runOnUiThread
     * executes the inner block at once. That block shows the ad immediately if one is loaded;
     * otherwise the loaded callback shows it as soon as loading finishes.
     */
    Runnable mShowFullPageAdTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial_Ad.loadAd();
                    if (interstitial_Ad.isAdLoaded())
                        interstitial_Ad.showAd();

                    interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
                        @Override
                        public void adLoaded() {
                            if (interstitial_Ad.isAdLoaded())
                                interstitial_Ad.showAd();
                        }
                    });
                    interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
                        @Override
                        public void adOpened() {

                        }
                    });
                    interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
                        @Override
                        public void adClicked() {
                        }
                    });
                    interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
                        @Override
                        public void onAdClosed() {
                        }
                    });
                    interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
                        @Override
                        public void adError(String error) {
                        }
                    });
                }
            });
        }
    };

    private void initImageLoader() {
        try {
            // The cache folder sits directly under the external storage root; mkdirs also creates
            // missing parents and returns false without throwing if the folder already exists.
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail
            // memory; EXACTLY scales each image down to its target view size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions).discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton, and init applies this configuration to it.
            imageLoader.init(config);

        } catch (Exception e) {
        }
    }

    private void init() {
        // Replaces the handler with a new one, again bound to the main thread because init runs
        // there.
        handler = new Handler();
        hiddenImageGallery = (GridView) findViewById(R.id.hiddengridGallery);
        hiddenImageGallery.setFastScrollEnabled(true);

        adapter = new HiddenImagesAdapter(getApplicationContext(), imageLoader);

        // Passing true twice pauses image loading while the grid scrolls and while it flings, so
        // fast scrolling does not queue loads for cells already off screen.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        hiddenImageGallery.setOnScrollListener(listener);
        hiddenImageGallery.setOnItemLongClickListener(mItemLongClickListner);
        hiddenImageGallery.setOnItemClickListener(mItemMulClickListener);
        // The grid starts in single-pick mode; only a long press switches it to multiple pick.
        adapter.setMultiplePick(false);

        hiddenImageGallery.setAdapter(adapter);

        NoMediaImage = (ImageView)findViewById(R.id.imgNoMediaHidden);
        btnUnHideImg = (Button)findViewById(R.id.btnUnhideImg);
        btnShareImgs = (Button)findViewById(R.id.btnShareHidden);
        btnDeleteImgs = (Button)findViewById(R.id.btnDeleteHidden);
        btnUnHideImg.setOnClickListener(this);
        btnShareImgs.setOnClickListener(this);
        btnDeleteImgs.setOnClickListener(this);

        // The listing and adapter fill happen inside the runnable posted to the main-thread
        // handler, so getGalleryPhotos and addAll both run on the UI thread after onCreate
        // returns; the new thread only does the posting.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(getGalleryPhotos());
                        // Run after addAll so the placeholder reflects the filled adapter.
                        checkImageStatus();
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Shows the placeholder image when the adapter has no items and hides it otherwise, so it is
     * only correct when called after the adapter changes.
     */
    private void checkImageStatus(){
        if(adapter.isEmpty())
            NoMediaImage.setVisibility(View.VISIBLE);
        else
            NoMediaImage.setVisibility(View.GONE);
    }

    /**
     * A long press reveals the bottom action bar, enters selection mode and selects the pressed
     * item in the same gesture; returning true consumes the event so the click listener does not
     * also fire for it.
     */
    AdapterView.OnItemLongClickListener mItemLongClickListner =new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v,
                                       int position, long id)
        {
            findViewById(R.id.llHiddenBottomContainer).setVisibility(View.VISIBLE);
            isMultiClick = true;
            adapter.setMultiplePick(true);
            adapter.changeSelection(v, position);
            return true;
        }
    };

    /**
     * Taps toggle selection in selection mode and open the viewer dialog otherwise.
     */
    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id)
        {
            if(isMultiClick)
                adapter.changeSelection(v, position);
            else
                showImage(position);
        }
    };

    /**
     * All three buttons require at least one selected item. Unhide and delete run off the UI
     * thread through CustomProgressBar with flags 0 and 1, while share builds its intent directly.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnUnhideImg:
                if(adapter.isAnySelected())
                    new CustomProgressBar(0).execute();
                else
                    Toast.makeText(getApplicationContext(), "Please select at least one image.", Toast.LENGTH_LONG).show();
                break;

            case R.id.btnShareHidden:
                if(adapter.isAnySelected())
                    shareMultipleImages();
                else
                    Toast.makeText(getApplicationContext(), "Please select at least one image.", Toast.LENGTH_LONG).show();
                break;

            case R.id.btnDeleteHidden:
                if(adapter.isAnySelected())
                    new CustomProgressBar(1).execute();
                else
                    Toast.makeText(getApplicationContext(), "Please select at least one image.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Lists every entry of the hidden images folder, sorts it oldest first by last-modified time,
     * then reverses it so the newest comes first; files modified at 100, 300 and 200 sort to 100,
     * 200, 300 and end as 300, 200, 100. Returns an empty list when the folder is missing or an
     * exception is thrown, and sets totalImage as a side effect.
     */
    private ArrayList<HiddenGalleryPath> getGalleryPhotos() {
        ArrayList<HiddenGalleryPath> galleryList = new ArrayList<HiddenGalleryPath>();

        try{
            final File sdcardFolder = new File(Environment.getExternalStorageDirectory() + "/" + ".MicroMini_Secure_folder/images");
            if (sdcardFolder.isDirectory()) {

                File[] listFile = sdcardFolder.listFiles();
                // Long.compare orders the long timestamps without the overflow that subtracting
                // them and casting to int could cause.
                Arrays.sort(listFile, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
                totalImage = listFile.length;

                for (int i = 0; i < listFile.length; i++) {
                    HiddenGalleryPath item = new HiddenGalleryPath();
                    item.sdcardPath = listFile[i].getAbsolutePath();
                    galleryList.add(item);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Collections.reverse(galleryList);
        return galleryList;
    }

    /**
     * For each selected item, derives the visible file name and moves the file into Pictures. This
     * runs inside doInBackground, off the UI thread.
     */
    protected void UnhideImagesMethod()
    {
        ArrayList<HiddenGalleryPath> galleryList = adapter.getSelected();
        String[] allPath = new String[galleryList.size()];

        for (int i = 0; i < allPath.length; i++)
        {
            allPath[i] = galleryList.get(i).sdcardPath;

            // The name is the text after "images/" (7 characters skipped) with every "dotmark"
            // replaced by "."; a path ending in "images/photodotmarkjpg" gives "photo.jpg".
            String hiddenNameImage = allPath[i].substring(allPath[i].indexOf("images/") + 7).replace("dotmark", ".");
            unHideImage(allPath[i],hiddenNameImage);
        }
    }

    /**
     * Moves the file into Pictures under the external storage root, then asks the media scanner to
     * index the new path so other gallery apps can see it. The result of renameTo is ignored, and
     * the scan is requested either way.
     */
    protected void unHideImage(String imagePath, String hiddenNameImage)
    {
        // ---get the destination folder---
        File newFolder = new File(Environment.getExternalStorageDirectory(), "/Pictures");
        // mkdir creates only this last level, which is enough because Pictures sits directly under
        // the storage root.
        if (!newFolder.isDirectory()) { // create the Pictures folder
            newFolder.mkdir();
        }

        File from = new File(imagePath);
        // ---get the destination to update the image---
        File to = new File(newFolder.getAbsolutePath() + "/" + hiddenNameImage);
        // ---rename the image---
        from.renameTo(to);

        // ---tell the media scanner about the file so that it scans for it--
        scanFile(to.getAbsolutePath());
    }

    // method to let the media scanner know about the file.
    private void scanFile(String path) {
        // A null MIME type array lets the scanner infer the type from the file extension; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(HiddenImagesActivity.this,
                new String[] {
                        path
                }, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Opens a full-width dialog for the item at position. itemPosition and itemAlert hold the
     * image being shown and are shared by every dialog button, so each button acts on whichever
     * image is displayed when it is pressed.
     */
    private void showImage(int position){
        itemPosition = position;
        itemAlert = adapter.getItem(itemPosition);

        final Dialog dialog = new Dialog(HiddenImagesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_img_view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        LinearLayout llBottomContainer = (LinearLayout) dialog.findViewById(R.id.ll_hidden_container);
        llBottomContainer.setVisibility(View.VISIBLE);
        final TouchZoomImageView image = (TouchZoomImageView) dialog.findViewById(R.id.img_show);
        // Decoded at half size in each dimension through createBitmapFromFile.
        image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));

        dialog.findViewById(R.id.dismissBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnUnhideImgsingle).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Same name derivation as in UnhideImagesMethod.
                String hiddenNameImage = itemAlert.sdcardPath.substring(itemAlert.sdcardPath.indexOf("images/") + 7).replace("dotmark", ".");
                unHideImage(itemAlert.sdcardPath,hiddenNameImage);
                dialog.dismiss();
                // Restarting the activity makes the grid re-list the folder without the moved
                // file.
                refresh();
            }
        });
        dialog.findViewById(R.id.btnDeleteHiddensingle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File photoFile = new File(itemAlert.sdcardPath);
                photoFile.delete();
                dialog.dismiss();
                refresh();
            }
        });

        dialog.findViewById(R.id.btnShareHiddensingle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The dialog stays open after sharing, unlike unhide and delete.
             shareImage(itemAlert.sdcardPath);
            }
        });

        dialog.findViewById(R.id.next_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging wraps around: with totalImage 5, next from index 4 goes to 0, and
                // previous from index 0 goes to 4.
                if(itemPosition == (totalImage - 1)){
                    itemPosition = 0;
                    itemAlert = adapter.getItem(itemPosition);
                    image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
                }else{
                    itemPosition = itemPosition + 1;
                    itemAlert = adapter.getItem(itemPosition);
                    image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
                }
            }
        });

        dialog.findViewById(R.id.previous_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemPosition == 0){
                    itemPosition = totalImage - 1;
                    itemAlert = adapter.getItem(itemPosition);
                    image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
                }else{
                    itemPosition = itemPosition - 1;
                    itemAlert = adapter.getItem(itemPosition);
                    image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
                }
            }
        });
    }

    /**
     * Finishes this instance and starts a fresh one, so the grid is rebuilt from a new folder
     * listing and the selection state starts empty.
     */
    protected void refresh(){
        finish();
        Intent iRefresh = new Intent(this, HiddenImagesActivity.class);
        startActivity(iRefresh);
    }

    protected void shareImage(String currentSelectedImg){
        File imgFile = new  File(currentSelectedImg);
        // Builds a file scheme Uri that points straight at the hidden path.
        Uri fileUri = Uri.fromFile(imgFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    /**
     * Puts the file Uris of all selected items into one ACTION_SEND_MULTIPLE intent, so the chosen
     * app receives every image at once.
     */
    protected void shareMultipleImages(){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        share.setType("image/*");
        ArrayList<Uri> files = new ArrayList<Uri>();

        ArrayList<HiddenGalleryPath> galleryList = adapter.getSelected();
        String[] allPath = new String[galleryList.size()];

        for (int i = 0; i < allPath.length; i++)
        {
            allPath[i] = galleryList.get(i).sdcardPath;
            File fileIn = new File(allPath[i]);
            Uri u = Uri.fromFile(fileIn);
            files.add(u);
        }
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(share, "Share Images"));
    }

    /**
     * Deletes each selected file and ignores each delete result; it runs in doInBackground, off
     * the UI thread.
     */
    protected void deleteMultipleImages(){
        ArrayList<HiddenGalleryPath> galleryList = adapter.getSelected();
        String[] allPath = new String[galleryList.size()];

        for (int i = 0; i < allPath.length; i++)
        {
            allPath[i] = galleryList.get(i).sdcardPath;
            File fDelete = new File(allPath[i]);
            fDelete.delete();
        }
    }

    /**
     * inSampleSize 2 keeps every second pixel in each dimension, so a 4000x3000 image decodes to
     * 2000x1500, a quarter of the pixels. decodeFile returns null when the file cannot be decoded.
     */
    private Bitmap createBitmapFromFile(String currentSelected)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(currentSelected, options);
    }

    /**
     * When anything is selected the activity is restarted, which clears the selection; otherwise
     * it simply finishes.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(adapter.isAnySelected())
            refresh();
        else
            finish();
    }

    /**
     * Shows a spinner on the UI thread, then runs unhide (flag 0) or delete (any other flag) on a
     * background thread, and finally dismisses the spinner and finishes the activity 1500 ms
     * later.
     */
    private class CustomProgressBar extends AsyncTask<Void, Integer, Void>{
        ProgressDialog progressBar;
        int flag = 0;

        public CustomProgressBar(int flag){
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(HiddenImagesActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressBar.setTitle("Processing");
            progressBar.setMessage(Html.fromHtml( "Please Wait..."));
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(false);
            progressBar.show();
            // Touching outside the dialog does not dismiss it while files are processed.
            progressBar.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Void doInBackground(Void... params) {
            if(flag == 0)
                UnhideImagesMethod();
            else
                deleteMultipleImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.dismiss();
            // onPostExecute runs on the UI thread, so this Handler is bound to the main looper and
            // finish runs there after 1.5 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }
}
