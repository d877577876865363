// Stand-in for the sticker library's StickerIcon: a small round sticker placed at one
// corner of the selected sticker, with the action a tap on it performs (delete or flip).
package sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

public class StickerIcon extends DrawableSticker {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;

    public static final int ACTION_DELETE = 0;
    public static final int ACTION_FLIP = 1;

    private final float radius;
    private final int gravity;
    private final int action;
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerIcon(float radius, int gravity, int action) {
        super(circle(radius));
        this.radius = radius;
        this.gravity = gravity;
        this.action = action;
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setStrokeWidth(Math.max(2f, radius / 6f));
        glyphPaint.setStyle(Paint.Style.STROKE);
    }

    private static GradientDrawable circle(float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.argb(220, 60, 60, 60));
        d.setSize((int) (2 * radius), (int) (2 * radius));
        return d;
    }

    /** Index into the corners from Sticker.getMappedCorners. */
    public int getGravity() {
        return gravity;
    }

    public int getAction() {
        return action;
    }

    /** Centres the icon on the given view point. */
    public void setPosition(float x, float y) {
        getMatrix().setTranslate(x - radius, y - radius);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        canvas.concat(getMatrix());
        float c = radius, a = radius / 2.5f;
        if (action == ACTION_DELETE) {
            canvas.drawLine(c - a, c - a, c + a, c + a, glyphPaint);
            canvas.drawLine(c - a, c + a, c + a, c - a, glyphPaint);
        } else {
            // two arrow heads pointing away from a middle bar
            canvas.drawLine(c, c - a, c, c + a, glyphPaint);
            canvas.drawLine(c - a, c, c - a / 2, c - a / 2, glyphPaint);
            canvas.drawLine(c - a, c, c - a / 2, c + a / 2, glyphPaint);
            canvas.drawLine(c + a, c, c + a / 2, c - a / 2, glyphPaint);
            canvas.drawLine(c + a, c, c + a / 2, c + a / 2, glyphPaint);
        }
        canvas.restore();
    }
}
