// Stand-in for the sticker library's Sticker: something drawn within its own bounds
// (0, 0, width, height) through a Matrix that places, scales, rotates and mirrors it.
package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    /** True when the view point lies inside the sticker's bounds. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /** The four corners in view coordinates: left-top, right-top, right-bottom, left-bottom. */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    public float[] getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    /** Mirrors the sticker horizontally about its own centre. */
    public void flip() {
        matrix.preScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
    }
}
