package app.selection;

import android.graphics.PointF;

/**
 * A 2D vector used for the span between two fingers.
 */
public class Vector2D extends PointF {

    /**
     * Signed angle in degrees turning a into b (positive is clockwise on screen, y pointing down).
     */
    public static float getAngle(Vector2D a, Vector2D b) {
        // Cross and dot product give the sine and cosine parts. For example, a=(1,0) and b=(0,1)
        // give 90.
        return (float) Math.toDegrees(Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y));
    }
}
