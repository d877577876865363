/*
 * Links the shared BitmapHolder bitmap, the static brush shader and a MagicWandView, and maps the
 * bottom bar's ToolMode choices onto the view's modes. The view keeps the bitmap's pixel size, and
 * only its container is scaled, once, when the area first gets a size; the same factor is passed
 * to the view through setZoom. Cancel and back both end with RESULT_CANCELED.
 */
package com.bramerel.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.formal.photosuit.R;

import app.selection.BitmapHolder;
import app.selection.MagicWandView;
import appView.EraseBottomView;

/**
 * Eraser: the bitmap from BitmapHolder in a MagicWandView (shown at one view pixel per bitmap
 * pixel inside a container that is scaled to fit and that pinch/pan transforms), with the
 * EraseBottomView tools. Done puts the result back into BitmapHolder with RESULT_OK.
 */
public class FeatureEraserActivity extends BaseActivity {

    /**
     * Tool choices from the bottom bar; setToolMode maps each one to a single MagicWandView mode.
     */
    public enum ToolMode {AUTO, ERASE, RESTORE, ZOOM}

    /** Paints the original picture; MagicWandView's repair brush uses it. */
    public static BitmapShader brushShader;

    private MagicWandView eraseView;
    private EraseBottomView bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_eraser_activity);
        final Bitmap bitmap = BitmapHolder.getInstance().getBitmap();
        // Built from the bitmap as it arrives, before the view changes anything, and replaced each
        // time this activity is created.
        brushShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        eraseView = new MagicWandView(this);
        eraseView.setScaleType(ImageView.ScaleType.FIT_XY);
        eraseView.setImageBitmap(bitmap);
        final FrameLayout container = new FrameLayout(this);
        // The view is sized to the bitmap's pixel size; fitting it to the screen is left to the
        // container's scale.
        container.addView(eraseView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        final FrameLayout area = findViewById(R.id.eraser_area);
        area.addView(container, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), Gravity.CENTER));
        area.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // once the area has its size, scale the picture to fit it, centred
                if (r > l && b > t) {
                    // Removed at once, so later layout passes do not reset the scale again.
                    v.removeOnLayoutChangeListener(this);
                    // A 2000x1000 bitmap in a 1000x1200 area gives min(0.5, 1.2) = 0.5; the
                    // container scales about its centre, which Gravity.CENTER has already placed
                    // in the middle of the area.
                    float scale = Math.min((r - l) / (float) bitmap.getWidth(), (b - t) / (float) bitmap.getHeight());
                    container.setScaleX(scale);
                    container.setScaleY(scale);
                    // Passes the view the same factor the container uses.
                    eraseView.setZoom(scale);
                }
            }
        });

        bottomView = findViewById(R.id.erase_bottom_view);
        bottomView.setEraseView(eraseView);

        findViewById(R.id.eraser_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.eraser_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setBitmap ignores a null or recycled result and keeps the old holder bitmap, but
                // RESULT_OK is still set.
                BitmapHolder.getInstance().setBitmap(eraseView.getResultBitmap());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void setToolMode(ToolMode mode) {
        switch (mode) {
            case AUTO:
                eraseView.setMode(MagicWandView.MODE_WAND);
                break;
            case ERASE:
                eraseView.setMode(MagicWandView.MODE_ERASE);
                break;
            case RESTORE:
                eraseView.setMode(MagicWandView.MODE_BRUSH);
                break;
            case ZOOM:
                eraseView.setMode(MagicWandView.MODE_DEFAULT);
                break;
        }
        // Redraws the view for the newly chosen mode.
        eraseView.invalidate();
    }

    @Override
    public void onBackPressed() {
        // an open tool panel closes first
        if (bottomView.isAnimating())
            return;
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
