/*
 * Base activity for image-editing screens: it downloads background, suit and sticker images,
 * caches each as a PNG in a folder under internal storage, and passes the file to overridable
 * hooks or to the sticker view. Gallery and camera requests first check permissions and then start
 * an activity with request codes 111 to 114. onActivityResult sends the result to the stored
 * callback, either as a bitmap loaded through Glide or as a uri. imagePath and the two callbacks
 * are shared between a request and its result, so the request method must run before the result
 * arrives. Each resume re-checks a stored version code to show or hide a non-cancelable update
 * dialog, and onCreate counts creations to show an interstitial on alternate ones.
 */
package com.bramerel.frame;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.widget.Toast;

import appView.CustomStickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.formal.photosuit.R;
import com.waterfall.util.GenericFileProvider;

import app.ads.AddTextFragment;
import app.ads.AdHelper;
import app.ads.AppHelper;
import app.ads.AppPrefs;
import app.ads.FrameFragment;
import app.ads.FrameFragment2;
import app.ads.ImageCropCallback;
import app.ads.ImageFilter;
import app.ads.ImagePickCallback;
import app.ads.PlayStoreLauncher;
import app.ads.StickersFragment;

import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.StickerIcon;
import sticker.TextSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";
    /**
     * Absolute path of the file the camera is told to write to, set by captureFromCamera and read
     * back by onActivityResult for codes 112 and 114; it stays null until a capture has been
     * started.
     */
    String imagePath;
    /**
     * Receiver for gallery results, replaced on each requestGallery call; onActivityResult checks
     * it for null before use.
     */
    private ImageCropCallback pickCallback;
    /**
     * Receiver for camera results, replaced on each requestCapture call before the permission
     * check, so a later result always goes to the latest caller.
     */
    private ImagePickCallback captureCallback;
    /**
     * Last text-entry dialog shown, kept so that showTextStickerDialog can dismiss a visible one
     * before opening another.
     */
    AddTextFragment textDialog;
    /**
     * Set only by initStickerView; hideStickerControls, showSticker and the text-entry listener
     * dereference it without a null check, so initStickerView must run first.
     */
    private CustomStickerView stickerView;
    /**
     * The update dialog currently or last shown; dismissUpdateDialog uses it so that at most one
     * exists at a time.
     */
    private Dialog updateDialog;

    /**
     * The request URL is url + imageName with slashes kept, while the cache file uses the
     * flattened name, so both must come from the same imageName. If the network is unavailable,
     * nothing is loaded and the hook is not called.
     */
    private void downloadBackground(String url, String imageName) {
        String imgName = imageName.replace("/", "");
        String rootPath = getStorageDir("backgrounddb");
        final File imageFile = new File(rootPath, imgName);

        // A file already on disk is used directly and the network is not touched; an empty one,
        // left by a failed download, is fetched again. The name has slashes removed, so
        // "bg/1.png" is cached as "bg1.png".
        if (!imageFile.isFile() || !imageFile.exists() || imageFile.length() == 0) {
            if (isNetworkAvailable()) {
                try {
                    // Creating the empty file first reserves the name; if the download never
                    // completes, the zero length sends the next call back to the network.
                    imageFile.createNewFile();

                    final String url_mid = url + imageName;
                    Glide.with(this)
                            .asBitmap()
                            .load(url_mid)
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(imageFile);
                                        // The bitmap is written as PNG, so the quality value 90
                                        // has no effect on the output; the hook runs only after a
                                        // successful write.
                                        resource.compress(CompressFormat.PNG, 90, fos);

                                        onBackgroundLoaded(imageFile);
                                    } catch (FileNotFoundException e) {
                                        Log.d("BaseActivity", "File not found: " + e.getMessage());
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            onBackgroundLoaded(imageFile);
        }
    }

    /**
     * Decodes a cached sticker file with Glide and adds it to stickerView as a DrawableSticker
     * once the bitmap is ready.
     */
    private void showSticker(File imgFile) {
        try {
            // Glide refuses to start a load for a destroyed activity, so a finishing activity
            // skips the load entirely.
            if (!this.isFinishing()) {
                Glide.with(this)
                        .asBitmap()
                        .load(imgFile)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                if (resource != null) {
                                    Drawable drawable = new BitmapDrawable(getResources(), resource);
                                    stickerView.addSticker(new DrawableSticker(drawable));
                                }

                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while starting the load deletes the cached file, so the next
            // downloadSticker call fetches it again instead of reusing a possibly bad file.
            imgFile.delete();
        }
    }

    /**
     * Same download-and-cache flow as downloadBackground, but under the "suitdb" folder and ending
     * in onSuitLoaded.
     */
    private void downloadSuit(String url, String imageName) {
        String imgName = imageName.replace("/", "");
        String rootPath = getStorageDir("suitdb");
        final File imageFile = new File(rootPath, imgName);

        // An empty file, left by a failed download, is fetched again.
        if (!imageFile.isFile() || !imageFile.exists() || imageFile.length() == 0) {
            if (isNetworkAvailable()) {
                try {
                    imageFile.createNewFile();

                    final String url_mid = url + imageName;
                    Glide.with(this)
                            .asBitmap()
                            .load(url_mid)
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(imageFile);
                                        resource.compress(CompressFormat.PNG, 90, fos);

                                        onSuitLoaded(imageFile);
                                    } catch (FileNotFoundException e) {
                                        Log.d("BaseActivity", "File not found: " + e.getMessage());
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            onSuitLoaded(imageFile);
        }
    }

    /**
     * Opens the system image picker; the chosen image's uri comes back in onActivityResult under
     * the given request code.
     */
    private void pickFromGallery(int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // For pre-KitKat
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent = Intent.createChooser(intent, "Select photo");
        } else {
            // For Kitkat
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }

        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the camera app with EXTRA_OUTPUT pointing to a file uri, so the photo is written to
     * imagePath and not returned in the result intent.
     */
    private void captureFromCamera(int requestCode) {
        try {
            Intent intent;
            String state = android.os.Environment.getExternalStorageState();
            // When external storage is mounted, ImageFilter creates the target file; otherwise the
            // file goes in the external cache directory, named after the current time, e.g.
            // "1700000000000.jpg".
            if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File imageFile = ImageFilter.createImageFile();
                imagePath = imageFile.getAbsolutePath();
                // The uri comes from GenericFileProvider rather than Uri.fromFile, and the
                // read-grant flag added below applies to it.
                Uri uriFile = GenericFileProvider.getFileUri(this, imagePath);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File cacheDir = getExternalCacheDir();
                File cameraFile = new File(cacheDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                imagePath = cameraFile.getAbsolutePath();
                Uri uriFile = GenericFileProvider.getFileUri(this, imagePath);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to open camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a non-cancelable alert whose only button opens the store page for this package
     * through PlayStoreLauncher.
     */
    private void showUpdateDialog() {
        // Dismissing first keeps repeated calls from onResume from stacking dialogs.
        dismissUpdateDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.update_msg_restrict);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL is built from the running package name, so it needs no change per build.
                String marketUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                new PlayStoreLauncher(BaseActivity.this).execute(marketUrl);
            }
        });
        updateDialog = builder.create();
        updateDialog.show();
    }

    private void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    /**
     * Code 111 makes onActivityResult load the picked image as a bitmap.
     */
    private void openGallery() {
        pickFromGallery(111);
    }

    /**
     * Code 112 makes onActivityResult load the captured photo as a bitmap.
     */
    private void openCamera() {
        captureFromCamera(112);
    }

    /**
     * Returns the path of a folder under the app's internal files directory and creates it if
     * missing; for example, "stickers" gives filesDir + "/stickers".
     */
    protected String getStorageDir(String folder) {
        String path = getFilesDir().getAbsolutePath() + File.separator + folder;

        File makeDir = new File(path);
        if (!makeDir.exists()) {
            makeDir.mkdirs();
        }

        return path;
    }

    /**
     * Recycles only a non-null bitmap that is not already recycled, so calling it twice or with
     * null does nothing.
     */
    public void recycleBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Stores the view and installs a listener that shows the border and icons while a sticker is
     * dragged and hides them when it is deselected.
     */
    public void initStickerView(CustomStickerView view) {
        Log.i("BaseActivity","beardView initialise");
        stickerView = view;
        stickerView.setStickerListener(new CustomStickerView.StickerListener() {
            @Override
            public void onStickerDeselected() {
                // This is the only callback here that checks for null; the drag callbacks assume
                // the view is set.
                if (stickerView != null) {
                    stickerView.setShowIcons(false);
                    stickerView.setShowBorder(false);
                }
            }

            @Override
            public void onStickerDragStarted(Sticker sticker) {
                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
            }

            @Override
            public void onStickerDragEnded(Sticker sticker) {

                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                boolean showIcon = sticker instanceof StickerIcon;
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerZoomed(Sticker sticker) {

            }

            @Override
            public void onStickerRotated(Sticker sticker) {

            }
        });

    }

    /**
     * Hook run with the cached background file, either right away when it is already cached or
     * after a download is written; empty by default.
     */
    protected void onBackgroundLoaded(File imageFile) {}

    /**
     * Paths containing "http" go to AppHelper.loadBitmap; other paths are downloaded from
     * folderPath + path, e.g. folderPath "f/" and path "s/a.png" load "f/s/a.png" and cache it as
     * "sa.png".
     */
    public void downloadSticker(String path, String folderPath) {
        if (path.contains("http")) {
            AppHelper.loadBitmap(path, new AppHelper.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {

                }
            });
        } else {
            String imgName = path.replace("/", "");
            String rootPath = getStorageDir("stickers");
            final File imageFile = new File(rootPath, imgName);

            // Local names are flattened the same way as backgrounds, under the "stickers" folder.
            // An existing file is shown without any download; an empty one, left by a failed
            // download, is fetched again.
            if (!imageFile.isFile() || !imageFile.exists() || imageFile.length() == 0) {
                if (isNetworkAvailable()) {
                    try {
                        imageFile.createNewFile();

                        try {
                            final String url_mid = folderPath + path;
                            // The application context ties this load to the application lifecycle
                            // rather than the activity, so it can finish after the screen closes;
                            // showSticker then checks isFinishing.
                            Glide.with(getApplicationContext()).asBitmap()
                                    .load(url_mid)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

                                            try {
                                                FileOutputStream fos = new FileOutputStream(imageFile);
                                                resource.compress(CompressFormat.PNG, 90, fos);
                                                fos.close();
                                            } catch (FileNotFoundException e) {
                                                Log.d(TAG, "File not found: " + e.getMessage());
                                            } catch (IOException e) {
                                                Log.d(TAG, "Error accessing file: " + e.getMessage());
                                            }

                                            // showSticker runs even when the write failed; in that
                                            // case loading the empty or partial file may fail.
                                            showSticker(imageFile);
                                        }
                                    });

                        } catch (Exception e) {
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showSticker(imageFile);
            }
        }
    }

    /**
     * With cropping the result is returned as a uri (code 114), otherwise as a bitmap (code 112).
     * If permissions are missing, they are requested and no camera starts.
     */
    public void requestCapture(boolean croppingRequired, ImagePickCallback callback) {
        captureCallback = callback;
        if (checkCameraPermissions(0)) {
            if (croppingRequired) {
                captureFromCamera(114);
            } else {
                openCamera();
            }
        }
    }

    /**
     * With cropping the picked image is returned as a uri (code 113), otherwise as a bitmap (code
     * 111). If permissions are missing, they are requested and no picker starts.
     */
    public void requestGallery(boolean croppingRequired, ImageCropCallback callback) {
        pickCallback = callback;
        if (checkStoragePermissions(0)) {
            if (croppingRequired) {
                pickFromGallery(113);
            } else {
                openGallery();
            }
        }
    }

    /**
     * Called once the suit image file is available locally.
     */
    protected void onSuitLoaded(File imageFile) {

    }

    /**
     * Returns true only when both read and write storage are granted; otherwise it requests both
     * under requestCode and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkStoragePermissions(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs both camera and write-storage permission; either one missing triggers a request for
     * both and a false return.
     */
    public boolean checkCameraPermissions(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Location is requested only when neither coarse nor fine is granted, and phone state is
     * requested separately when missing. All missing ones go in one request with code 0, and it
     * returns true only if none were added.
     */
    public boolean checkLocationPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        int requestCode = 0;

        if (permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(this, permissionArray, requestCode);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Any active network counts as available, whether or not it is connected; when there is none,
     * a toast is shown as a side effect, so every download attempt without a network shows it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null) {
            return true;
        } else {
            Toast.makeText(this, "Please connect to network", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Hook called from onRequestPermissionsResult for request code 100; empty by default.
     */
    public void onStoragePermissionGranted() {
    }

    /**
     * Hook called from onRequestPermissionsResult for request code 101; empty by default.
     */
    public void onCameraPermissionGranted() {
    }

    /**
     * Hides the selection border and icons and forces a redraw, so the controls are gone right
     * away.
     */
    public void hideStickerControls() {
        stickerView.setShowBorder(false);
        stickerView.setShowIcons(false);
        stickerView.invalidate();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only codes 111 and 112 assign requestBuilder and target and break out of the switch;
        // every other path returns inside it, so the load at the end never sees unassigned values.
        SimpleTarget<Bitmap> target;

        RequestBuilder<Bitmap> requestBuilder;
        switch (requestCode){
            case 111: // gallery pick, delivered as bitmap
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    requestBuilder = Glide.with(this).asBitmap()
                            .load(data.getData());
                    target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (pickCallback != null) {
                                pickCallback.onBitmapReady(resource);
                            }
                        }
                    };
                    break;
                } else {
                    return;
                }

            case 112: // camera capture, delivered as bitmap
                if (resultCode == RESULT_OK) {
                    // An empty or null imagePath means no capture target was recorded, so the
                    // photo cannot be located.
                    if (imagePath != null && !imagePath.isEmpty()) {
                        Uri imageUri = Uri.fromFile(new File(imagePath));
                        requestBuilder = Glide.with(this).asBitmap()
                                .load(imageUri);

                        target = new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (captureCallback != null) {
                                    captureCallback.onBitmapReady(resource);
                                }
                            }
                        };

                    } else {
                        Toast.makeText(this, "No storage found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "RESULT!=OK", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            case 113: // gallery pick, delivered as uri
                if (resultCode == RESULT_OK && data != null && data.getData() != null
                        && pickCallback != null) {
                    pickCallback.onUriReady(data.getData());
                }
                return;

            case 114: // camera capture, delivered as uri
                // Unlike 112, the uri is handed over directly with no Glide load; after delivery,
                // control falls into default and returns.
                if (resultCode == RESULT_OK && imagePath != null && !imagePath.isEmpty()) {
                    Uri imageUri = Uri.fromFile(new File(imagePath));
                    if (captureCallback != null) {
                        captureCallback.onUriReady(imageUri);
                    }

                } else {
                    return;
                }

            default: return;
        }

        // Starts the asynchronous load; the target passes the bitmap to the callback on
        // completion.
        requestBuilder.into(target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation reads the counter before incrementing: 0 shows an interstitial and becomes
        // 1; the next creation, at 1, shows none and becomes 2; at 2 one shows again.
        AppHelper.init(this);
        // interstitial on every second creation
        if (AppHelper.dimension % 2 == 0) {
            AdHelper.showInterstitial(this, getString(R.string.admob_interstitial_key));
        }
        AppHelper.dimension++;
    }

    // Request Permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so a storage request where read is granted and write
        // denied still calls the granted hook. Only codes 100 and 101 are dispatched; any other
        // code does nothing here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 100: {
                    onStoragePermissionGranted();
                    break;
                }
                case 101: {
                    onCameraPermissionGranted();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super keeps the dialog's window from outliving the activity.
        dismissUpdateDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a dialog dismissed by its button shows again when the user
        // comes back while the stored value still meets the threshold.
        checkUpdateRequired();
    }

    /**
     * Adds the sticker picker on top of frag_container; commitAllowingStateLoss lets this run even
     * after the state is saved instead of throwing.
     */
    public void showStickersFragment() {
        StickersFragment fragment = new StickersFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frag_container, fragment,"myfragment")
                .commitAllowingStateLoss();
    }

    public void checkUpdateRequired() {
        // A stored restricted version code of 3 or more shows the update dialog; any lower value
        // hides one that is showing.
        if (3 <= AppPrefs.getInstance().getRestrictedVersionCode()) {
            showUpdateDialog();
        } else {
            dismissUpdateDialog();
        }
    }

    public void showTextStickerDialog() {
        // A previous dialog still visible is dismissed so that only one text-entry dialog is open.
        if (textDialog != null && textDialog.isVisible()) {
            textDialog.dismissAllowingStateLoss();
        }

        textDialog = new AddTextFragment();

        textDialog.setListener(new AddTextFragment.TextListener() {
            @Override
            public void onTextEntered(String text) {
                // Empty or null text is ignored; otherwise a black, left-aligned TextSticker with
                // the themed background drawable is added to stickerView.
                if (text != null && !text.isEmpty() && text.length() > 0) {
                    TextSticker textStickerView = new TextSticker(BaseActivity.this);
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable = getResources().getDrawable(R.drawable.bg_for_text_sticker, getTheme());
                    } else {
                        drawable = getResources().getDrawable(R.drawable.bg_for_text_sticker);
                    }
                    textStickerView.setDrawable(drawable);
                    textStickerView.setText(text);
                    textStickerView.setTextColor(Color.BLACK);
                    textStickerView.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                    textStickerView.setTextSize(50.0F);
                    textStickerView.resizeText();
                    stickerView.addSticker(textStickerView);
                }
            }
        });

        textDialog.show(getSupportFragmentManager(),"myfragment");
    }

    public void showBackgroundPicker() {
        // The base URL gets a trailing slash before the file name is appended, so baseUrl "b" and
        // fileName "bg/1.png" load "b/bg/1.png".
        android.support.v4.app.Fragment fragment = FrameFragment.newInstance(new FrameFragment.SelectListener() {
            @Override
            public void onSelect(String fileName, String baseUrl) {
                // The cache file is named after fileName with its slashes removed.
                downloadBackground(baseUrl + "/", fileName);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frag_container,fragment,"myfragment")
                .commitAllowingStateLoss();
    }

    /**
     * Opens the suit picker; a selection passes rootPath unchanged as the URL prefix, so rootPath
     * must already end with any separator it needs.
     */
    public void showSuitPicker() {
        android.support.v4.app.Fragment fragment = FrameFragment2.newInstance(new FrameFragment2.FrameSelectListener() {
            @Override
            public void onFrameSelected(String fileName, String rootPath) {
                downloadSuit(rootPath, fileName);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frag_container, fragment,"myfragment")
                .commitAllowingStateLoss();
    }
}
