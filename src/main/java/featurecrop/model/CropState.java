package featurecrop.model;

import android.graphics.PointF;

import java.util.List;

/**
 * Outline of the last freehand cut, in the coordinates of the bitmap it was traced on; null
 * until a cut is made.
 */
public class CropState {
    /**
     * One static list shared across the process; null until assigned.
     */
    public static List<PointF> points;
}
