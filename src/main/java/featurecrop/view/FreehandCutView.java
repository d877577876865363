package featurecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted to the view; the user traces an outline with one finger, which is closed
 * when the finger lifts. The outline is kept in bitmap coordinates.
 */
public class FreehandCutView extends View {

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Stored in bitmap coordinates, mapped through the inverse of the fitting matrix, so the
     * outline survives a view resize.
     */
    private final List<PointF> points = new ArrayList<PointF>();
    private final Path path = new Path();
    /**
     * Set only on ACTION_UP; getOutline answers null while a stroke is still in progress.
     */
    private boolean closed;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreehandCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The old outline's coordinates belong to the previous bitmap, so it is dropped.
        points.clear();
        path.reset();
        invalidate();
    }

    // Fits the bitmap centred in the view
    private void updateMatrix() {
        // Example: a 400x300 view and a 100x100 bitmap give scale min(4, 3) = 3 and an offset of
        // (50, 0). A bitmap with zero width or height would divide by zero.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        // Recomputed on every frame so the fit follows the view's current size.
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The canvas is scaled, so the width is divided by the scale to stay 3 dp on screen.
        // Example: density 2 and scale 4 give 1.5 bitmap px, which is 6 screen px.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density / matrix.mapRadius(1));
        canvas.drawPath(path, linePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        // The same matrix as onDraw, inverted, so a touch lands on the bitmap pixel drawn under
        // the finger.
        updateMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        // Only the first pointer's position is used; POINTER_DOWN and POINTER_UP are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke replaces the whole outline; strokes never add up.
                points.clear();
                path.reset();
                path.moveTo(pt[0], pt[1]);
                points.add(new PointF(pt[0], pt[1]));
                closed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(pt[0], pt[1]);
                points.add(new PointF(pt[0], pt[1]));
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(pt[0], pt[1]);
                points.add(new PointF(pt[0], pt[1]));
                // Joins the last point back to the first, so any three points enclose an area.
                path.close();
                closed = true;
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /** The closed outline in bitmap coordinates, or null when none is drawn. */
    public List<PointF> getOutline() {
        // Three points are the least that can enclose anything. The caller gets the view's own
        // list, which the next stroke clears and refills.
        return closed && points.size() > 2 ? points : null;
    }

    /**
     * The pixels inside the outline, transparent outside, trimmed to the outline's bounds within
     * the bitmap; null without an outline or when it encloses no pixel.
     */
    public Bitmap cut() {
        if (getOutline() == null)
            return null;
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect area = new Rect();
        // Grows the bounds to whole pixels. Example: 19.6..60.2 becomes 19..61.
        bounds.roundOut(area);
        // A stroke along one row gives zero height and is rejected here. intersect both tests the
        // overlap and clips area to the bitmap.
        if (area.isEmpty() || !area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
            return null;
        Bitmap result = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The path stays in bitmap coordinates; this shift puts area's top-left corner at the
        // result's (0, 0).
        canvas.translate(-area.left, -area.top);
        // no anti-aliasing: the outline takes the pixels whose centres it encloses
        Paint paint = new Paint();
        // The default paint fills the path in opaque black, which gives the mask.
        canvas.drawPath(path, paint);
        // Unchanged from a fresh transparent bitmap of the same size means no pixel centre was
        // covered.
        if (result.sameAs(Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888)))
            return null; // it encloses no pixel
        // SRC_IN keeps the bitmap only where the mask has alpha and replaces the mask's colour.
        // Pixels outside stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawn at (0, 0) because the canvas is already shifted by area's corner.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
