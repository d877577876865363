// Stand-in for the sticker library's TextSticker: wrapped text drawn over a background drawable,
// within the drawable's bounds; resizeText shrinks the text until it fits them.
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Wraps the text with a StaticLayout as wide as the sticker less a padding of a tenth of its
 * shorter side on each edge, with 300 px used for any side the drawable does not give. resizeText
 * lowers the size 1 px at a time from the set size to no less than 6 sp. The setters clear the
 * layout, and draw rebuilds it at the current paint size.
 */
public class TextSticker extends Sticker {
    private static final int DEFAULT_SIZE = 300;
    private static final float MIN_TEXT_SIZE_SP = 6f;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        setTextSize(20f);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** Size in sp; it is also the largest size resizeText starts from. */
    public void setTextSize(float size) {
        maxTextSize = sp(size);
        textPaint.setTextSize(maxTextSize);
        layout = null;
    }

    /** Shrinks the text from the set size until the wrapped lines fit the text area. */
    public void resizeText() {
        float size = maxTextSize;
        float min = sp(MIN_TEXT_SIZE_SP);
        textPaint.setTextSize(size);
        StaticLayout l = makeLayout();
        while (l.getHeight() > textHeight() && size > min) {
            size = Math.max(size - 1f, min);
            textPaint.setTextSize(size);
            l = makeLayout();
        }
        layout = l;
    }

    @Override
    public int getWidth() {
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return w > 0 ? w : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return h > 0 ? h : DEFAULT_SIZE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) layout = makeLayout();
        canvas.save();
        canvas.concat(getMatrix());
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        // Text area centred vertically inside the padding.
        canvas.translate(padding(), (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private int padding() {
        return Math.min(getWidth(), getHeight()) / 10;
    }

    private int textHeight() {
        return getHeight() - 2 * padding();
    }

    private StaticLayout makeLayout() {
        int width = Math.max(1, getWidth() - 2 * padding());
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment)
                .build();
    }

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics());
    }
}
