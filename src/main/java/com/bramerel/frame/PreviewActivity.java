/*
 * Shows one image, whose path arrives in the "imageextrapath" extra from MainActivity's slider,
 * and lets the user pan, pinch-zoom, rotate and share it. onCreate decodes a file path into a
 * bitmap and builds a content Uri for it. If there is no bitmap and the path is an asset URL,
 * Glide loads the image instead. During gestures, a snapshot matrix taken at each gesture start is
 * copied and then transformed on every move. The share methods pass the image to other apps as a
 * GenericFileProvider Uri with read permission.
 */
package com.bramerel.frame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.formal.photosuit.R;
import com.waterfall.util.GenericFileProvider;

import java.util.List;

import app.ads.AdHelper;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Decoded in onCreate and recycled in onDestroy. It stays null for asset URLs and for files
     * that cannot be decoded.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    /**
     * Built once in onCreate, and only shareToWhatsApp reads it; the other share methods build a
     * fresh Uri from imagePath.
     */
    private Uri imageUri;
    private String imagePath;

    /**
     * Finger distance in px when the second finger lands. The zoom scale is the current distance
     * divided by this value.
     */
    private float startSpacing = 1f;
    /**
     * Angle in degrees between the two fingers when the second finger lands. Rotation during a
     * pinch is measured relative to it.
     */
    private float startRotation = 0f;
    private float rotation = 0;
    /**
     * Becomes non-null at the first two-finger down, and only then does ACTION_MOVE apply
     * rotation.
     */
    private float[] startPoints = null;
    private PointF startPoint = new PointF();
    /**
     * Pivot for scaling and rotating. It is set at pinch start and updated on each two-finger
     * move.
     */
    private PointF midPoint = new PointF();

    /**
     * Snapshot of matrix at the start of each gesture, from which every move rebuilds matrix so
     * that transforms do not pile up from event to event.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG after the first finger goes down, ZOOM after a second finger lands more than 10 px
     * away, and NONE after any finger lifts.
     */
    private int mode = NONE;

    /**
     * Distance between pointers 0 and 1, so the event must hold two pointers. Example: (0,0) and
     * (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average position of pointers 0 and 1 into the given point, reusing that object.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. Example: pointer
     * 0 at (10,10) and pointer 1 at (0,0) give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Sends each of the four share buttons registered in onCreate to its method by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebookshare:
                shareToFacebook();
                break;
            case R.id.whatsappshare:
                shareToWhatsApp();
                break;

            case R.id.instagram:
                shareToInstagram();
                break;

            case R.id.allshare:
                shareImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        String title = "<font color='#ffffff'>" + getString(R.string.app_name) + " </font>";

        getSupportActionBar().setTitle(Html.fromHtml(title));
        imageView = findViewById(R.id.imgImage);
        Intent intent = getIntent();
        // imagePath stays null when the screen is started without the "imageextrapath" extra.
        imagePath = intent.getStringExtra("imageextrapath");

        // A null path skips both decoding and Glide, so the view stays empty apart from the touch
        // and share setup below.
        if (imagePath != null) {

            try {
                // decodeFile returns null rather than throwing when the path is an asset URL or
                // cannot be decoded. Any exception thrown here is swallowed, leaving bitmap or
                // imageUri null.
                bitmap = BitmapFactory.decodeFile(imagePath);
                imageUri = GenericFileProvider.getFileUri(this, imagePath);
            } catch (Exception e) {

            }

        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

        } else {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_launcher);

            // Glide runs only for asset URLs, with the launcher icon as placeholder. A file path
            // that failed to decode shows nothing.
            if (imagePath != null && imagePath.contains("android_asset")) {
                Glide.with(this).load(Uri.parse(imagePath)).apply(options).into(imageView);

            }
        }
        // onTouch returns true, so this view receives every event of each gesture.
        imageView.setOnTouchListener(this);
        LinearLayout facebookLayout = findViewById(R.id.facebookshare);
        LinearLayout whatsappLayout = findViewById(R.id.whatsappshare);
        LinearLayout instagramLayout = findViewById(R.id.instagram);
        LinearLayout allshareLayout = findViewById(R.id.allshare);
        facebookLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        allshareLayout.setOnClickListener(this);
        LinearLayout adConatiner = findViewById(R.id.adConatiner);
        AdHelper.showBanner(this, adConatiner);

    }

    /**
     * Frees the decoded pixels when the screen is destroyed. The null and isRecycled checks cover
     * asset images and repeated calls.
     */
    @Override
    protected void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_MASK removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger within 10 px leaves the mode as DRAG, so no zoom starts. The
                // start points and start angle are still recorded.
                startSpacing = spacing(event);
                if (startSpacing > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = ZOOM;
                }
                startPoints = new float[4];
                startPoints[0] = event.getX(0);
                startPoints[1] = event.getX(1);
                startPoints[2] = event.getY(0);
                startPoints[3] = event.getY(1);
                startRotation = rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);
                } else if (mode == ZOOM) {
                    float newDistance = spacing(event);
                    // Rebuilt from savedMatrix on every move, so the rotation below never piles up,
                    // even while the fingers are within 10 px.
                    matrix.set(savedMatrix);
                    if (newDistance > 10.0f) {
                        // Example: fingers 100 px apart at pinch start and 150 px apart now give a
                        // scale of 1.5. The pivot is the midpoint stored before the update below.
                        float scale = (newDistance / startSpacing);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (startPoints != null) {
                        if (event.getPointerCount() == 2) {
                            rotation = rotation(event);
                            // Example: a start angle of 30 and a current angle of 75 rotate the
                            // image by 45 degrees around the fingers' current midpoint.
                            float deltaRotation = rotation - startRotation;
                            midPoint(midPoint, event);
                            matrix.postRotate(deltaRotation, midPoint.x, midPoint.y);
                        }

                    }

                }
                break;
            // Lifting any finger ends the gesture. The remaining finger does not drag again until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }

        // The matrix is applied after every event, including events that did not change it.
        imageView.setImageMatrix(matrix);
        return true;
    }

    /**
     * Checks that the package is installed, then sends a content Uri built from imagePath to that
     * package only, with read permission. An ActivityNotFoundException still ends in a toast.
     */
    private void shareToInstagram() {
        if (isInstagramInstalled()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            if (imagePath == null) {
                Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
                return;
            }
            Uri uri = GenericFileProvider.getFileUri(this, imagePath);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage("com.instagram.android");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Instagram app not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Instagram app not installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that maps to
     * false.
     */
    private boolean isInstagramInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks for a package with the given prefix among activities that accept an image/jpg send,
     * and ties the intent to the first match. The query runs before the stream extra is added,
     * because matching depends only on the action and the type.
     */
    private void shareToFacebook() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");

        boolean found = false;
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);

                found = true;
                break;
            }
        }
        if (!found) {

            Toast.makeText(getApplicationContext(), "Facebook not installed", Toast.LENGTH_LONG).show();
        } else {
            if (imagePath == null) {
                Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
                return;
            }
            share.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getFileUri(this, imagePath));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(share);

        }
    }

    /**
     * Shares the imageUri built in onCreate rather than building one from imagePath, so it shows
     * the toast whenever onCreate could not build the Uri.
     */
    private void shareToWhatsApp() {
        if (imageUri == null) {
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
            return;
        }

        Uri uri = imageUri;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp have not been installed...Please install.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shares the image together with the app name and its store link through the system chooser,
     * and needs imagePath to be set.
     */
    protected void shareImage() {


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");
        share.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (imagePath != null) {
            share.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getFileUri(this, imagePath));
            startActivity(Intent.createChooser(share, "Share Via"));

        } else {
            Toast.makeText(this, "Unable to load Image", Toast.LENGTH_LONG).show();
        }
    }
}
