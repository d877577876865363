/*
 * A RelativeLayout that inflates a stack of images, a background, a movable suit bitmap and a
 * source image, plus a sticker view. The suit bitmap is drawn in bgView through suitMatrix.
 * onTouch edits that matrix: one finger drags it, and two fingers pinch-scale and rotate it about
 * their midpoint, each time starting again from the matrix saved when the gesture began. Both
 * setSuitInputBitmap methods copy the given bitmap, reset the matrix and centre it horizontally,
 * and the crop variant also tries to shift it using the shared crop points. The background setters
 * pass colours and bitmaps through the Drawable overload onto imgBgView.
 */
package appView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.formal.photosuit.R;

import app.selection.BitmapDecoder;

import app.ads.AppHelper;

import featurecrop.model.CropState;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SuitView extends RelativeLayout implements View.OnTouchListener {
    private String prefName = "hintDPrefN";
    private String dontShowKey = "dontshowagain";
    /**
     * Holds the finger spacing in pixels when the second finger went down, not a zoom factor. The
     * factor is derived from it on each move.
     */
    private float scale = 1.0f;
    /**
     * Angle in degrees of the line between the two fingers when the second one went down.
     */
    private float startAngle = 0.0f;
    private float currentAngle = 0.0f;
    private float[] touchCoords = null;
    private PointF lastTouch = new PointF();
    private PointF midPoint = new PointF();
    private CustomStickerView stickerView;
    private Matrix savedMatrix = new Matrix();
    private SharedPreferences prefs;
    private Bitmap suitBitmap;
    private Matrix suitMatrix = new Matrix();
    private FrameLayout mainFrame;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger scale and rotate.
     */
    private int touchMode = 0;
    private Context context;
    private ImageView srcView;
    private ImageView bgView;
    private ImageView imgBgView;

    public SuitView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SuitView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;
        initView();
    }

    /**
     * Needs two pointers. Fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent me) {
        float x = me.getX(0) - me.getX(1);
        float y = me.getY(0) - me.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the index of the first smallest element, or -1 for an empty list. Ties keep the
     * earlier index because only a strictly smaller value replaces min, so [3,1,1] gives 1.
     */
    public static <T extends Comparable<T>> int indexOfMin(List<T> list) {
        int index = -1;
        if (!list.isEmpty()) {
            ListIterator<T> iter = list.listIterator();
            T min = iter.next();
            index = iter.previousIndex();
            while (iter.hasNext()) {
                T next = iter.next();
                if (next.compareTo(min) < 0) {
                    min = next;
                    index = iter.previousIndex();
                }
            }
        }

        return index;
    }

    /**
     * Fingers at (10,20) and (30,60) give the point (20,40).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        float midX = (x0 + x1) / 2.0F;
        float midY = (y0 + y1) / 2.0F;
        point.set(midX, midY);
    }

    private void recycleCheck(ImageView img) {
        Drawable dr = img.getDrawable();
        if ((dr != null) && (dr instanceof BitmapDrawable)) {
            Bitmap bit = ((BitmapDrawable) dr).getBitmap();
            if (bit != null) {
                bit.isRecycled();
            }
        }
    }

    /**
     * Returns the angle in degrees, in the range -180 to 180 from atan2, of the line from pointer
     * 1 to pointer 0. A change of 0 in x and 10 in y gives 90.
     */
    private float rotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double degrees = Math.toDegrees(Math.atan2(deltaY, deltaX));
        return (float) degrees;
    }

    private void initView() {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        View mainView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.suit_view, this, true);
        mainFrame = mainView.findViewById(R.id.main_suit_view);

        srcView = mainView.findViewById(R.id.suit_src);
        bgView = mainView.findViewById(R.id.suit_bg);
        imgBgView = mainView.findViewById(R.id.img_bg);

        // Only bgView, which shows the suit bitmap, reacts to touch.
        bgView.setOnTouchListener(this);
        stickerView = mainView.findViewById(R.id.sticker_view_bear);
        // The background image is decoded at the screen size held in AppHelper.
        findViewById(R.id.suitviewid).setBackground(new BitmapDrawable(getResources(), BitmapDecoder.decodeResource(getContext(), R.drawable.tp, AppHelper.screenWidth, AppHelper.screenHeight)));
    }

    private int defaultIndex() {
        List<Float> list = new ArrayList<>();
        return indexOfMin(list);
    }

    public Bitmap applyOrientation(Bitmap bitmap, int orientation, boolean shouldRecycle) {
        return app.ads.ImageFilter.getInstance().apply(bitmap, orientation, shouldRecycle);
    }

    /**
     * Replaces suitBitmap with the filter's result for orientation value 2, with recycling of the
     * input requested. bgView is updated only when a live bitmap comes back.
     */
    public void resetSuitBitmap() {
        suitBitmap = applyOrientation(suitBitmap, 2, true);
        if (suitBitmap != null && !suitBitmap.isRecycled()) {
            bgView.setImageBitmap(suitBitmap);
        }
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcView.setImageBitmap(srcBitmap);
        }
    }

    /**
     * Glide loads on its own schedule and calls setSrcBitmap when the bitmap is ready. The catch
     * only covers errors thrown while the request is being set up.
     */
    public void loadAssetImage(String imageName) {
        try {
            Glide.with(getContext())
                    .asBitmap()
                    .load("file:///android_asset/" + imageName)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            setSrcBitmap(resource);
                        }

                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public CustomStickerView getStickerView() {
        return stickerView;
    }

    /**
     * Returns a mutable ARGB_8888 copy, so callers can edit it without changing the shown bitmap,
     * or null when no live bitmap is set.
     */
    public Bitmap getSuitInputBitmap() {
        if (suitBitmap != null && !suitBitmap.isRecycled()) {
            return suitBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            return null;
        }
    }

    public View getView() {
        return this.mainFrame;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking with 255 drops the pointer-index bits. The cases are down (0), pointer down (5),
        // pointer up (6), up (1) and move (2).
        switch (event.getAction() & 255) {
            case 0:
                savedMatrix.set(suitMatrix);
                lastTouch.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case 5:
                // Scale mode starts only when the fingers are more than 10 px apart, so the later
                // ratio newScale / scale never divides by a tiny spacing.
                scale = spacing(event);
                if (scale > 10.0F) {
                    savedMatrix.set(suitMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2;
                }
                touchCoords = new float[4];
                touchCoords[0] = event.getX(0);
                touchCoords[1] = event.getX(1);
                touchCoords[2] = event.getY(0);
                touchCoords[3] = event.getY(1);
                startAngle = rotation(event);
                break;
            case 6:
            // Lifting any finger ends the gesture, and the remaining finger does nothing until a
            // new down event.
            case 1:
                touchMode = 0;
                break;
            case 2:
                if (touchMode == 1) {
                    // Translating from the saved matrix gives the total offset since the finger
                    // went down, so repeated moves do not add up.
                    suitMatrix.set(savedMatrix);
                    suitMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                } else if (touchMode == 2) {
                    float newScale = spacing(event);
                    if (newScale > 10) {
                        suitMatrix.set(savedMatrix);
                        // A start spacing of 100 px and a current spacing of 150 px give a factor
                        // of 1.5 about the starting midpoint.
                        float scale2 = newScale / this.scale;
                        suitMatrix.postScale(scale2, scale2, midPoint.x, midPoint.y);
                    }
                    if (newScale > 10 && touchCoords != null && event.getPointerCount() == 2) {
                        currentAngle = rotation(event);
                        // Rotation is the total change since the second finger went down, applied
                        // about the current midpoint; only after the reset above, so it never adds up.
                        float f = currentAngle - startAngle;
                        midPoint(midPoint, event);
                        suitMatrix.postRotate(f, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // The matrix is pushed to bgView on every event, including down and up.
        bgView.setImageMatrix(suitMatrix);
        return true;
    }

    /**
     * Multiplies height by density for the top margin, and height / 4 (integer division) by
     * density for the side margins. With a height of 100 and a density of 2, that is 200 px on top
     * and 50 px on each side.
     */
    public void setSuitHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) srcView.getLayoutParams();
        float topMargin = height * getResources().getDisplayMetrics().density;
        params.topMargin = (int) topMargin;
        float f = height / 4;
        float lRMargin = f * getResources().getDisplayMetrics().density;

        params.leftMargin = (int) lRMargin;
        params.rightMargin = (int) lRMargin;

        srcView.setLayoutParams(params);
        invalidate();
    }

    public void setSuitInputBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        prefs.getBoolean(dontShowKey, false);

        if (bitmap == null)
            return;
        // A bitmap without a config is copied as ARGB_8888, so the copy is always mutable.
        Bitmap bitmap1 = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), true);
        suitBitmap = bitmap1;
        if (suitBitmap != null) {
            suitMatrix.reset();
            // Centres horizontally with the top edge at 0. A view 1080 px wide and a bitmap 600 px
            // wide give an x offset of 240. Before layout, getWidth is 0 and the offset is
            // negative.
            suitMatrix.postTranslate(getWidth() / 2 - suitBitmap.getWidth() / 2, 0);
            bgView.setImageMatrix(suitMatrix);
            bgView.setImageBitmap(suitBitmap);
        }
    }


    public void setSuitInputBitmapOnFeatureCrop(Bitmap bitmap) {
        prefs.getBoolean(dontShowKey, false);

        if (bitmap == null)
            return;
        Bitmap bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        suitBitmap = bitmap1;
        if (suitBitmap != null) {
            suitMatrix.reset();
            boolean placed = false;
            // An empty list skips to the default placement, and defaultIndex returns -1 so
            // get(-1) throws; the catch then falls back to the default placement too.
            if (CropState.points != null && !CropState.points.isEmpty() && CropState.points.get(0) != null) {
                try {
                    int movex = getWidth() / 2 - suitBitmap.getWidth() / 2;
                    int index = defaultIndex();
                    int movey = (int) CropState.points.get(index).y;

                    // Moves the bitmap up by the y of the chosen crop point.
                    suitMatrix.postTranslate(movex, -movey);
                    placed = true;
                } catch (Exception e) {
                    // fall back to the default position below
                }
            }
            if (!placed)
                suitMatrix.postTranslate(getWidth() / 2 - suitBitmap.getWidth() / 2, 100 - suitBitmap.getHeight() / 2);
            bgView.setImageMatrix(suitMatrix);
            bgView.setImageBitmap(suitBitmap);
        }
    }

    public void setSuitViewBackGround(int color) {
        setSuitViewBackGround(new ColorDrawable(color));
    }

    public void setSuitViewBackGround(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the current background is kept.
        if (bitmap == null || bitmap.isRecycled())
            return;
        else {
            setSuitViewBackGround(((Drawable) (new BitmapDrawable(getResources(), bitmap))));
            return;
        }
    }

    public void setSuitViewBackGround(Drawable drawable) {
        recycleCheck(imgBgView);
        // setBackground draws behind any image already set on imgBgView, so that image stays
        // visible on top.
        imgBgView.setBackground(drawable);
    }


}
