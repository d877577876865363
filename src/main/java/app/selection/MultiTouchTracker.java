package app.selection;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows a two-finger gesture (first two pointers) and reports it to a TouchListener: the focus
 * point between the fingers, the span vector from finger 0 to finger 1 and the change of span.
 * The previous span is only moved on when onGestureMove returns true, so a listener that returns
 * false gets the scale relative to the last accepted step (the gesture start).
 */
public class MultiTouchTracker {

    private final TouchListener listener;
    private boolean inGesture;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;
    /**
     * The same instance is reused and returned, so its values change with the next event.
     */
    private final Vector2D currentSpanVector = new Vector2D();

    public MultiTouchTracker(TouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN) {
            // the finger pair changes: a new gesture begins with the next event that has two fingers
            inGesture = false;
            // A new finger starts the new pair at once on this same event. Lifts and cancels are
            // only consumed.
            if (action != MotionEvent.ACTION_POINTER_DOWN)
                return true;
        }
        if (event.getPointerCount() < 2)
            return false;
        // These are pointer indices, not ids, so which finger counts as 0 can change after a lift.
        float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currentSpanVector.set(x1 - x0, y1 - y0);
        currentSpan = currentSpanVector.length();
        if (!inGesture) {
            // Resetting here makes the first scale factor of a gesture exactly 1.
            previousSpan = currentSpan;
            // If the listener refuses the start, the next two-finger event asks it again.
            inGesture = listener.onGestureBegin(view, this);
        } else if (listener.onGestureMove(view, this)) {
            previousSpan = currentSpan;
        }
        return true;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /** Current span divided by the previous span (1 when the previous span was zero). */
    public float getScaleFactor() {
        // For example, a span of 300 after 200 gives 1.5.
        return previousSpan > 0 ? currentSpan / previousSpan : 1.0F;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpanVector;
    }

    public abstract static class TouchListener {
        public abstract boolean onGestureBegin(View view, MultiTouchTracker tracker);

        public abstract boolean onGestureMove(View view, MultiTouchTracker tracker);
    }
}
