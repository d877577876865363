/*
 * Runs the home screen: onCreate shows a banner, fills an auto-scrolling slider with saved images
 * or bundled assets, schedules a remote config fetch one second later, wires the buttons and loads
 * a grid of promoted apps. Both frame buttons open the same gallery/camera dialog, and its
 * callbacks pass the chosen Uri to openEditor. The fetch copies remote values into the AppPrefs
 * singleton and may show an update prompt. The promo grid receives AppPrefs' main app URL as it
 * stands during onCreate, which is before this run's delayed fetch can replace it.
 */
package com.bramerel.frame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import autoimageslider.DefaultSliderView;
import autoimageslider.SliderLayout;
import autoimageslider.SliderView;

import com.formal.photosuit.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.ads.AdHelper;
import app.ads.AppHelper;
import app.ads.AppPrefs;
import app.ads.ImageCropCallback;
import app.ads.ImagePickCallback;
import app.ads.ImageSaver;
import app.ads.PlayStoreLauncher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseActivity {
    private FrameMode currentMode = FrameMode.PHOTOFRAME;
    /**
     * Assigned in onCreate before loadImagePaths runs, which adds views to it and needs it
     * non-null.
     */
    SliderLayout imageSlider;
    /**
     * Set in onCreate before the delayed fetch is posted, because fetchRemoteConfig dereferences
     * it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * True for 1.5 s after a first back press, and reset by the runnable posted in onBackPressed.
     */
    private boolean exitPending = false;

    /**
     * Shows a title-less dialog with a transparent window background that offers gallery or
     * camera. Either choice first dismisses the dialog, then calls the inherited requestGallery or
     * requestCapture with true and sends the resulting Uri to openEditor.
     */
    private void showImageSourceDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.galler_camera_dailog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        RelativeLayout gallery = dialog.findViewById(R.id.gallery_gallery_camera_dialog);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery path takes an ImageCropCallback and the camera path an
                // ImagePickCallback, but both end in openEditor with the delivered Uri.
                requestGallery(true, new ImageCropCallback() {
                    @Override
                    public void onUriReady(Uri uri) {
                        openEditor(uri);
                    }
                });
            }
        });
        RelativeLayout camera = dialog.findViewById(R.id.camera_gallery_camera_dialog);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestCapture(true, new ImagePickCallback() {
                    @Override
                    public void onUriReady(Uri uri) {
                        openEditor(uri);
                    }
                });
            }
        });
    }

    /**
     * Adds one center-cropped page per entry in array order. An empty array adds no pages, and a
     * null array throws at the length check.
     */
    private void loadSliderImages(String[] images) {
        for (int i = 0; i < images.length; i++) {
            DefaultSliderView sliderView = new DefaultSliderView(MainActivity.this);
            sliderView.setImageUrl(images[i]);
            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderView slider) {
                    // Each page opens PreviewActivity with its own URL, whether that is a saved
                    // file path or an asset URL, using request code 0.
                    Intent st = new Intent(MainActivity.this, PreviewActivity.class);
                    // The empty-string prefix turns a null from slider.getImageUrl() into the text "null"
                    // rather than a null extra.
                    st.putExtra("imageextrapath", "" + slider.getImageUrl());
                    MainActivity.this.startActivityForResult(st, 0);
                }
            });
            imageSlider.addSliderView(sliderView);
        }
    }

    private void loadImagePaths() throws IOException {
        String[] imageUrls = null;
        List<String> dataList;
        // listFiles() returns null when the directory does not exist or cannot be read, and the
        // outer else branch covers that case.
        File[] folder = ImageSaver.getSaveDirectory(this).listFiles();
        dataList = new ArrayList<>();
        if (folder != null) {
            for (File file : folder) {
                // No filter is applied, so each entry in the folder, including any subdirectory,
                // becomes a slider URL.
                dataList.add(file.getAbsolutePath());
            }

            if (dataList.size() > 0) {
                imageUrls = new String[dataList.size()];
                for (int i = 0; i < imageUrls.length; i++) {
                    imageUrls[i] = dataList.get(i);
                }
            } else {
                imageUrls = getAssets().list("suits");
                for (int i = 0; i < imageUrls.length; i++) {
                    imageUrls[i] = "file:///android_asset/suits/" + imageUrls[i];
                }
            }
        } else {
            imageUrls = getAssets().list("suits");
            for (int i = 0; i < imageUrls.length; i++) {
                imageUrls[i] = "file:///android_asset/suits/" + imageUrls[i];
            }
        }

        loadSliderImages(imageUrls);
    }

    /**
     * Fetches remote config and, on success, activates the values and copies eight string keys
     * into AppPrefs. It then stores the restricted version code and checks the appupdate flag. On
     * failure it only shows a long toast with the exception message, and AppPrefs keeps its
     * earlier values.
     */
    private void fetchRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

        // The argument is the cache expiration in seconds, so a fetch within 10 s of a previous
        // successful one may be served from the cache.
        mFirebaseRemoteConfig.fetch(10L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation happens before the reads so that the getString calls
                            // return the values just fetched, not the previously active ones.
                            mFirebaseRemoteConfig.activateFetched();
                            // Keys map to setters by position in this sequence, not by matching
                            // names; for example "suitrootpath" feeds setFrameRootPath and
                            // "stickerrootpath" feeds setSecondaryRootPath.
                            String firebaseKey = mFirebaseRemoteConfig.getString("mainactivitypromlurl");
                            AppPrefs.getInstance().setMainAppUrl(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("secondactpromourl");
                            AppPrefs.getInstance().setSecondPromoUrl(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("suitrootpath");
                            AppPrefs.getInstance().setFrameRootPath(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("suitfilepath");
                            AppPrefs.getInstance().setFrameFilePath(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("bgrootpath");
                            AppPrefs.getInstance().setBgRootPath(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("bgfilepath");
                            AppPrefs.getInstance().setBgFilePath(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("stickerrootpath");
                            AppPrefs.getInstance().setSecondaryRootPath(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("stickerfilepath");
                            AppPrefs.getInstance().setSecondaryFilePath(firebaseKey);
                            firebaseKey = mFirebaseRemoteConfig.getString("restrictedversioncode");
                            try {
                                // A non-numeric value is logged and skipped, and
                                // checkUpdateRequired() then does not run for this fetch. The
                                // string setters above have already taken effect.
                                AppPrefs.getInstance().setRestrictedVersionCode(Integer.parseInt(firebaseKey + ""));
                                // The inherited checkUpdateRequired runs only after the parsed
                                // code has been stored.
                                checkUpdateRequired();
                            } catch (NumberFormatException nfe) {
                                Log.e(MainActivity.this.getClass().getName(), "RemoteConfig.NumberFormatException:" + nfe.getMessage());
                            }
                            // This check does not depend on the version parse, so a true appupdate
                            // flag shows the prompt even after a NumberFormatException. Both
                            // checkUpdateRequired and this dialog can run in the same callback.
                            if (mFirebaseRemoteConfig.getBoolean("appupdate")) {
                                showUpdateDialog();
                            }

                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MainActivity.this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The prompt is built only while the activity is not finishing, because the fetch callback may
     * arrive after the screen is closing. Its single button opens this app's store page through
     * PlayStoreLauncher, and it has no negative button.
     */
    private void showUpdateDialog() {
        if (!isFinishing()) {
            android.support.v7.app.AlertDialog.Builder dlgBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            dlgBuilder.setTitle(R.string.alert);
            dlgBuilder.setMessage(R.string.updateapp);
            dlgBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    new PlayStoreLauncher(MainActivity.this).execute(url);
                }
            });
            android.support.v7.app.AlertDialog alertDialog = dlgBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Starts EditorActivity with the chosen image as the intent data. Both callbacks in
     * showImageSourceDialog call it.
     */
    public void openEditor(Uri imageUri) {
        Intent frameIntent = new Intent(this, EditorActivity.class);
        frameIntent.setData(imageUri);
        startActivity(frameIntent);
    }

    // A second back press within 1.5 s is needed to leave the screen
    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the flag, a press at 1200 ms exits, and a press at 1600 ms
        // only sets the flag again.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            // onBackPressed runs on the UI thread, so this Handler posts to the same thread and
            // the reset cannot interleave with the check above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_main);
        LinearLayout adConatiner = findViewById(R.id.adConatiner);
        AdHelper.showBanner(this, adConatiner);
        // checkLocationPermissions() runs before the slider and remote config setup.
        checkLocationPermissions();
        // The slider is found and configured before loadImagePaths adds its pages.
        imageSlider = findViewById(R.id.imageSlider);
        imageSlider.setIndicatorAnimation(SliderLayout.Animations.HIDE);
        imageSlider.setScrollTimeInSec(1);
        // An IOException can only come from listing the assets, and it happens before any page is
        // added, so the slider stays empty while the rest of setup continues.
        try {
            loadImagePaths();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The fetch runs on the main thread about 1 s after onCreate, after mFirebaseRemoteConfig
        // is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRemoteConfig();
            }
        }, 1000);
        AppHelper.init(this);
        getSupportActionBar().hide();

        // The photoframe and photoSuit buttons both open the same source dialog, so the flow that
        // follows is identical for the two.
        findViewById(R.id.photoframe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        findViewById(R.id.photoSuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreation();
            }
        });
        // The URL argument is read now, when the callback is registered, not when the app list
        // arrives.
        AppHelper.loadAppList(this, new AppHelper.AppListCallback() {
            @Override
            public void onAppList(final List<AppHelper.AppInfo> apps) {
                // An empty list only shows a short toast with the text "0", and the heading and
                // grid keep the visibility set in the layout.
                if (apps.size() == 0) {
                    Toast.makeText(MainActivity.this, "0", Toast.LENGTH_SHORT).show();
                } else {
                    findViewById(R.id.inappAds_text).setVisibility(View.VISIBLE);
                    // The list is shuffled in place before the adapter is built. The click
                    // listener reads the same list, so each position matches the app shown in that
                    // cell.
                    Collections.shuffle(apps);
                    GridView appsList = findViewById(R.id.gridView);
                    appsList.setVisibility(View.VISIBLE);
                    appsList.setAdapter(new PromoAdapter(MainActivity.this, apps));

                    appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String referrer = getString(R.string.app_name) + "_from_MainActivity";
                            // The string starts with the package name, with no store prefix,
                            // followed by referrer parameters. Example: an app name of X gives the
                            // suffix
                            // &referrer=utm_source%3DX_from_MainActivity%26utm_medium%3Dicon%26utm_content%3DX_from_MainActivity.
                            String url = apps.get(position).packageName + "&referrer=utm_source%3D" + referrer + "%26utm_medium%3Dicon%26utm_content%3D" + referrer;
                            new PlayStoreLauncher(MainActivity.this).execute(url);
                        }

                    });
                }
            }
        }, AppPrefs.getInstance().getMainAppUrl());
    }

    /**
     * Sends this app's full store page URL, built from getPackageName(), to PlayStoreLauncher.
     */
    public void rateApp() {

        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        new PlayStoreLauncher(this).execute(url);
    }

    /**
     * Shares plain text through the system chooser: the app name as the subject, and a greeting
     * with the app's store link as the body.
     */
    public void shareApp() {
        Intent shareIntent = new android.content.Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shareBody = getResources().getString(R.string.app_name);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + shareBody);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey!\n" + "Try this awesome app '" + getResources().getString(R.string.app_name) + "'" + " at\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    public void openCreation() {
        startActivity(new Intent(MainActivity.this, CreationActivity.class));
    }

    /**
     * Holds the values for currentMode, which starts as PHOTOFRAME.
     */
    public enum FrameMode {
        PHOTOFRAME, PHOTOSUIT
    }

}
