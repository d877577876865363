// Stand-in for the sticker library's StickerIcon: a small round sticker placed at one
// corner of the selected sticker, with the action a tap on it performs (delete or flip)
// and the word for that action on it.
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
    private final String word;
    private final Paint wordPaint;

    /** A solid circle (red for delete, blue for flip) with its word, grown to fit the word. */
    public StickerIcon(float radius, int gravity, int action, String word) {
        this(wordPaint(radius), radius, gravity, action, word);
    }

    private StickerIcon(Paint wordPaint, float radius, int gravity, int action, String word) {
        super(circle(Math.max(radius, wordPaint.measureText(word) / 2 + radius / 4),
                action == ACTION_DELETE ? Color.rgb(198, 40, 40) : Color.rgb(21, 101, 192)));
        this.radius = getWidth() / 2f;
        this.gravity = gravity;
        this.action = action;
        this.word = word;
        this.wordPaint = wordPaint;
    }

    private static Paint wordPaint(float radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 10 / 12);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static GradientDrawable circle(float radius, int colour) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(colour);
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
        canvas.drawText(word, radius, radius - (wordPaint.ascent() + wordPaint.descent()) / 2, wordPaint);
        canvas.restore();
    }
}
