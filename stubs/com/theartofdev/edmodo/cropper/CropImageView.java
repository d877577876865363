// Stand-in for the Android Image Cropper library's CropImageView: the picture fitted in the view
// under a crop window that is moved by dragging inside it and resized by dragging its corners.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int NONE = -2, MOVE = -1;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dst = new RectF();
    // The crop window in bitmap pixels.
    private final RectF crop = new RectF();
    private final float density;
    private Bitmap bitmap;
    private boolean fixedAspectRatio = true;
    private float scale = 1, offsetX, offsetY, lastX, lastY;
    private int dragging = NONE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /** Square (1:1) crop window when true, the default; any rectangle when false. */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCrop();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    /** The pixels under the crop window, or null without a picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null)
            return null;
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The centred largest window within the picture. */
    private void resetCrop() {
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (fixedAspectRatio)
                w = h = Math.min(w, h);
            crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        }
        invalidate();
    }

    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        fit();
        dst.set(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, dst, null);
        float l = offsetX + crop.left * scale, t = offsetY + crop.top * scale;
        float r = offsetX + crop.right * scale, b = offsetY + crop.bottom * scale;
        canvas.drawRect(dst.left, dst.top, dst.right, t, dimPaint);
        canvas.drawRect(dst.left, b, dst.right, dst.bottom, dimPaint);
        canvas.drawRect(dst.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, dst.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
        float c = 6 * density;
        for (float[] p : new float[][]{{l, t}, {r, t}, {r, b}, {l, b}})
            canvas.drawRect(p[0] - c, p[1] - c, p[0] + c, p[1] + c, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0)
            return false;
        fit();
        // Touch point in bitmap pixels.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = pick(x, y);
                lastX = x;
                lastY = y;
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE)
                    move(x - lastX, y - lastY);
                else if (dragging != NONE)
                    resize(dragging, x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
        }
        return false;
    }

    /** Corner 0..3 (top-left, top-right, bottom-right, bottom-left) near the point, MOVE inside, else NONE. */
    private int pick(float x, float y) {
        float reach = 24 * density / scale;
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < 4; i++)
            if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach)
                return i;
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    /** Moves the corner to the point while the opposite corner stays put. */
    private void resize(int corner, float x, float y) {
        int sx = corner == 1 || corner == 2 ? 1 : -1, sy = corner >= 2 ? 1 : -1;
        float ax = sx > 0 ? crop.left : crop.right, ay = sy > 0 ? crop.top : crop.bottom;
        float roomX = sx > 0 ? bitmap.getWidth() - ax : ax, roomY = sy > 0 ? bitmap.getHeight() - ay : ay;
        float min = Math.min(32 * density / scale, Math.min(roomX, roomY));
        float w = Math.min(roomX, Math.max(min, sx * (x - ax)));
        float h = Math.min(roomY, Math.max(min, sy * (y - ay)));
        if (fixedAspectRatio)
            w = h = Math.min(Math.max(w, h), Math.min(roomX, roomY));
        crop.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
    }
}
