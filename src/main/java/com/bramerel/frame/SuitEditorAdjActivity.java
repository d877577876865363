/*
 * Hosts the photo-adjust editor: a photo over a sticker view inside a work area, with a bottom
 * panel and buttons that filter and save. The photo comes from BitmapStash at creation and can be
 * dragged, pinch-scaled and twisted through onTouch, which rebuilds imageMatrix from savedMatrix
 * on each move. Tool screens receive currentBitmap through BitmapHolder and hand their result back
 * through the same holder in onActivityResult. Saving draws the whole work area into
 * snapshotBitmap on the UI thread, writes it in the background, then opens FinalActivity with the
 * saved path.
 */
package com.bramerel.frame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import appView.CustomStickerView;
import appView.SuitEditAdjBottomPanel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.formal.photosuit.R;

import app.ads.AdHelper;
import app.ads.AppHelper;
import app.ads.BitmapStash;
import app.ads.ImageFilter;
import app.ads.ImageSaver;
import app.selection.BitmapDecoder;
import app.selection.BitmapHolder;

import featurecrop.activity.FeatureCutActivity;

import java.io.File;

public class SuitEditorAdjActivity extends BaseActivity  implements OnTouchListener {
    /**
     * Request codes passed to startActivityForResult in openToolActivity; onActivityResult treats
     * all three the same way.
     */
    private static final int EXTERNAL_CROP = 5;
    private static final int FEATURE_ERASE = 6;
    private static final int SQUARE_CROP = 7;
    /**
     * The working photo: taken from BitmapStash in onCreate, replaced by flipVertical and
     * showBitmap, and handed to tool screens through BitmapHolder.
     */
    private Bitmap currentBitmap;
    private SuitEditAdjBottomPanel bottomPanel;
    private ImageView photoView;
    private FrameLayout workLayout;
    /**
     * Filled in onPreExecute of saveImage and recycled in onDestroy; null when drawing the work
     * area failed.
     */
    private Bitmap snapshotBitmap;
    private ProgressDialog progressDialog;

    /**
     * Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50; the
     * event must carry at least two pointers.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes into the given point rather than allocating one, e.g. (0,0) and (30,40) give (15,20).
     */
    private void computeMidPoint(PointF midPoint, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        midPoint.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line between pointer 1 and pointer 0, from atan2, so it lies between
     * -180 and 180; a difference of (0,10) gives 90.
     */
    private float calculateRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Finger spacing when the second finger went down; each ZOOM move scales by the current
     * spacing divided by this.
     */
    private float startScale = 1f;
    /**
     * Pointer angle at the second finger's down; rotation during ZOOM is measured from it.
     */
    private float startRotation = 0f;
    private float rotation = 0f;
    /**
     * Set on each second-finger down; ZOOM moves rotate only once it is non-null.
     */
    private float[] pointerCoords = null;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * savedMatrix holds the matrix at the start of a gesture and imageMatrix the one shown, so
     * every move is relative to the gesture start rather than cumulative.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();
    private int touchMode = NONE;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Null or recycled input is ignored, so a tool that returns nothing leaves the current photo.
     * currentBitmap becomes the result of Bitmap.createBitmap on the input, and that is what the
     * view ends up showing.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        if (bitmap.isRecycled()) return;
        photoView.setImageBitmap(bitmap);
        currentBitmap = Bitmap.createBitmap(bitmap);
        photoView.setImageBitmap(currentBitmap);
    }

    /**
     * currentBitmap takes the filter's result either way, but the view is updated only when that
     * result is non-null.
     */
    private void flipVertical() {
        currentBitmap = ImageFilter.getInstance().apply(currentBitmap, 2, true);
        if (currentBitmap != null) {
            photoView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * A null drawable leaves the current background in place.
     */
    public void setWorkBackground(Drawable background) {
        if (background != null) {
            workLayout.setBackground(background);
        }
    }

    @Override
    protected void onBackgroundLoaded(File file) {
        // Glide decodes the file asynchronously and delivers the bitmap to onResourceReady, which
        // installs it as the work area background through setBackgroundBitmap.
        Glide.with(this).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                setBackgroundBitmap(bitmap);
            }
        });
    }


    /**
     * Each of the three tool classes hands currentBitmap over through BitmapHolder and is launched
     * only if setBitmap returns true. For any other class shouldStart stays false, so nothing
     * starts. The request code chosen here is what onActivityResult switches on.
     */
    public void openToolActivity(Class<?> activityClass) {
        boolean shouldStart = false;
        int reqCode = 0;
        Intent intent = null;
        if (activityClass == FeatureEraserActivity.class) {
            if (BitmapHolder.getInstance().setBitmap(currentBitmap)) {
                shouldStart = true;
            }
            reqCode = FEATURE_ERASE;
            intent = new Intent(SuitEditorAdjActivity.this, activityClass);
        } else if (activityClass == SquareCropActivity.class) {
            if (BitmapHolder.getInstance().setBitmap(currentBitmap)) {
                shouldStart = true;
            }
            reqCode = SQUARE_CROP;
            intent = new Intent(SuitEditorAdjActivity.this, activityClass);
        } else if (activityClass == FeatureCutActivity.class) {
            if (BitmapHolder.getInstance().setBitmap(currentBitmap)) {
                shouldStart = true;
            }
            reqCode = EXTERNAL_CROP;
            intent = new Intent(SuitEditorAdjActivity.this, activityClass);
        }
        if (shouldStart) {
            startActivityForResult(intent, reqCode);
        }
    }

    /**
     * The wrapping drawable is never null, so this always replaces the work area background.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        setWorkBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * hideStickerControls runs before the task starts, so whatever it changes is in place when
     * onPreExecute draws the work area.
     */
    public void saveImage() {
        hideStickerControls();
        AsyncTask<Void,Void,String> saveImageAsync = new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void[] objects) {
                return saveSnapshot(objects);
            }

            private String saveSnapshot(Void[] objects) {
                // Catching Error as well as Exception turns a failure such as OutOfMemoryError
                // during the write into a null result, which handleResult reports as a failed
                // save.
                try {
                    // The snapshot was drawn in onPreExecute; a failed one is null and saves nothing.
                    return snapshotBitmap == null ? null : ImageSaver.save(snapshotBitmap, SuitEditorAdjActivity.this, null);
                } catch (Exception e) {
                    return null;
                } catch (Error error) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                handleResult(s);
            }

            private void handleResult(String s) {
                super.onPostExecute(s);
                // This runs on the UI thread after the save finishes. A failed save keeps the
                // edit on screen; a saved one opens the final screen and finishes.
                progressDialog.dismiss();
                if (s == null) {
                    Toast.makeText(SuitEditorAdjActivity.this, "Unable to save", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The saved path travels to FinalActivity under the extra key imageextrapath;
                // finish then removes this editor from the back stack.
                Intent intent = new Intent(SuitEditorAdjActivity.this, FinalActivity.class);
                intent.putExtra("imageextrapath", "" + s);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                workLayout.invalidate();
                progressDialog.show();
                // The snapshot reads the views, so it is drawn here on the UI thread; the file is
                // written in the background.
                try {
                    // The snapshot takes the work area's current size; a zero width or height
                    // makes createBitmap throw, which the catch below turns into a null snapshot.
                    snapshotBitmap = Bitmap.createBitmap(workLayout.getWidth(), workLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(snapshotBitmap);
                    workLayout.draw(canvas);
                } catch (Exception e) {
                    snapshotBitmap = null;
                } catch (Error error) {
                    snapshotBitmap = null;
                }
            }
        };
        // execute runs onPreExecute at once on this thread, then doInBackground on a worker thread
        // and onPostExecute back on the UI thread.
        saveImageAsync.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled tool screen changes nothing; for the three tool codes the edited bitmap is
        // read back from BitmapHolder.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case FEATURE_ERASE:
            case SQUARE_CROP:
            case EXTERNAL_CROP:
                showBitmap(BitmapHolder.getInstance().getBitmap());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment added under the tag myfragment is closed first and the top bar shown again.
        // Otherwise back leaves the screen only while the bottom panel is not animating, so
        // presses during its animation are ignored.
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("myfragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            findViewById(R.id.top_bar_editor).setVisibility(View.VISIBLE);
        } else if (!bottomPanel.isAnimating()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.suit_editor_adj);
        photoView = findViewById(R.id.imageView);
        final CustomStickerView stickerView = findViewById(R.id.sticker_view_bear);
        workLayout = findViewById(R.id.rel_ed_work_view);
        // Size the sticker and photo views to the work area once it is laid out
        workLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once, after the first layout
                // pass, when the work area has its real size.
                workLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                fParams.width = workLayout.getWidth();
                fParams.height = workLayout.getHeight();
                stickerView.setLayoutParams(fParams);
                // The photo view gets the very same params object, so both views match the work
                // area's size.
                photoView.setLayoutParams(fParams);
                initStickerView(stickerView);
            }
        });
        AdHelper.showBanner(this, findViewById(R.id.adContainer));
        progressDialog = new ProgressDialog(SuitEditorAdjActivity.this);
        progressDialog.setMessage("Please wait...");

        // Touch gestures are attached only when this bitmap is usable; with no photo, onTouch
        // never runs.
        currentBitmap = BitmapStash.getInstance().takeBitmap();

        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            photoView.setImageBitmap(currentBitmap);
            photoView.setOnTouchListener(this);
        }

        bottomPanel = findViewById(R.id.panel_bottommenu);

        ImageButton btnFlipV = findViewById(R.id.ib_col_flipY);
        btnFlipV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                flipVertical();
            }
        });
        ImageButton btnSave = findViewById(R.id.ib_col_save);
        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving goes ahead only when checkStoragePermissions(0) permits it.
                if (!checkStoragePermissions(0)) return;
                saveImage();
            }
        });

        findViewById(R.id.rel_ed_root_view).setBackground(new BitmapDrawable(getResources(), BitmapDecoder.decodeResource(this, R.drawable.tp, AppHelper.screenWidth, AppHelper.screenHeight)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the save snapshot and the stashed bitmap when the activity is destroyed.
        recycleBitmap(snapshotBitmap);
        BitmapStash.getInstance().recycle();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK drops the pointer index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers within 10 px don't enter ZOOM, which keeps the move handler from
                // dividing by a near-zero spacing; the mode then stays as it was.
                startScale = pointerDistance(event);
                if (startScale > 10f) {
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                startRotation = calculateRotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger does nothing until
                // another finger goes down or a new touch starts.
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    imageMatrix.set(savedMatrix);
                    // Moves by the offset from where the finger went down, e.g. down at (100,100)
                    // and now at (130,90) translate the saved matrix by (30,-10).
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == ZOOM) {
                    float newDistance = pointerDistance(event);
                    // Rebuilt from savedMatrix on every move, so the rotation below never piles up,
                    // even while the fingers are within 10 px.
                    imageMatrix.set(savedMatrix);
                    if (newDistance > 10f) {
                        // Spacing 100 at the start and 150 now gives 1.5, scaled about the
                        // midpoint from the previous move, or from the second finger's down on the
                        // first move.
                        float tScale = (newDistance / startScale);
                        imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                    }
                    if (pointerCoords != null && event.getPointerCount() == 2) {
                        // The angle change from the start, e.g. 30 now against 10 at the start,
                        // rotates by 20 degrees about the current midpoint, which is also kept for
                        // the next move's scale.
                        float newRotation = calculateRotation(event);
                        float r = newRotation - startRotation;
                        rotation = r;
                        computeMidPoint(midPoint, event);
                        imageMatrix.postRotate(r, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // The matrix is applied on every event, and returning true keeps the view receiving the
        // rest of the gesture.
        photoView.setImageMatrix(imageMatrix);
        return true;
    }
}
