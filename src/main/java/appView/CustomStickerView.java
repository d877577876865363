/*
 * Keeps stickers in drawing order and draws them after the child views, then draws a frame and
 * icons for the selected one. A small touch state machine (mode) decides for each gesture whether
 * the finger works an icon, drags the selected sticker, or zooms and rotates it. At the start of
 * every drag or two-finger gesture the sticker's matrix is copied into downMatrix, and each move
 * rebuilds the matrix from that copy plus the total change, so small steps never pile up. Stickers
 * added before layout wait in pending until onSizeChanged. A StickerListener, when set, hears of
 * selection changes and finished edits.
 */
package appView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.formal.photosuit.R;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;
import sticker.StickerIcon;

/**
 * Layer of stickers over the picture: a tap selects the topmost sticker under the finger, one
 * finger drags it, two fingers zoom and rotate it about its centre, and the delete and flip icons
 * act on the selected one. Touches that hit no sticker pass through to the views below.
 */
public class CustomStickerView extends FrameLayout {
    /**
     * Modes of the current touch sequence; mode goes back to NONE on up, on cancel, or when a
     * finger lifts during zoom/rotate.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_ROTATE = 2;
    private static final int ICON = 3;

    /**
     * Drawing order: later entries draw on top, and findSticker hits them first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the view still had zero width or height.
     */
    private final List<Sticker> pending = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sticker matrix captured at finger down or second-finger down; moves are applied to this copy
     * rather than to the last frame.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Distance in pixels the first finger must travel before a press counts as a drag instead of a
     * tap.
     */
    private final float touchSlop;

    /**
     * Selected sticker, or null when nothing is selected; border and icons are drawn only for it.
     */
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private StickerListener listener;
    /**
     * When false, findIcon returns null too, so hidden icons cannot be hit.
     */
    private boolean showIcons;
    private boolean showBorder;

    private int mode = NONE;
    private boolean dragged;
    private float downX, downY;
    /**
     * oldDistance and oldRotation are the finger distance and angle when the second finger went
     * down; lastScale and lastRotation hold the latest ratio and angle change, which endZoomRotate
     * reads.
     */
    private float oldDistance, oldRotation, lastScale, lastRotation;
    /**
     * Sticker centre in view coordinates, fixed for the whole two-finger gesture so scale and
     * rotation share one pivot.
     */
    private float[] pivot;

    public CustomStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag FrameLayout sets by default.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        // Two dp wide, e.g. 6 px at density 3.
        borderPaint.setStrokeWidth(2 * density);
        // The gravity also serves as a corner index: placeIcons puts each icon on the mapped
        // corner with that index.
        icons.add(new StickerIcon(12 * density, StickerIcon.LEFT_TOP, StickerIcon.ACTION_DELETE,
                context.getString(R.string.delete)));
        icons.add(new StickerIcon(12 * density, StickerIcon.RIGHT_TOP, StickerIcon.ACTION_FLIP,
                context.getString(R.string.flip)));
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** Adds the sticker centred, scaled to half the view's size, and selects it. */
    public void addSticker(Sticker sticker) {
        if (getWidth() == 0 || getHeight() == 0) {
            // not laid out yet: placed in onSizeChanged
            pending.add(sticker);
            return;
        }
        float w = sticker.getWidth(), h = sticker.getHeight();
        // Half the fit factor: a 400x200 sticker in a 1000x800 view gets min(2.5, 4) / 2 = 1.25,
        // so it is drawn at 500x250.
        float scale = Math.min(getWidth() / w, getHeight() / h) / 2f;
        Matrix m = sticker.getMatrix();
        // setTranslate drops any earlier transform; centring the unscaled sticker first and then
        // scaling about the view centre keeps it centred.
        m.setTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        // The new sticker becomes selected without any listener call.
        handlingSticker = sticker;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The queue is copied and cleared before placing, so each waiting sticker is placed
            // exactly once.
            List<Sticker> waiting = new ArrayList<>(pending);
            pending.clear();
            for (Sticker sticker : waiting) {
                addSticker(sticker);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null) return;
        // Four x,y pairs (eight floats) in view coordinates, in the order the outline joins them.
        float[] c = handlingSticker.getMappedCorners();
        if (showBorder) {
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 to 0, so the fourth line closes the outline.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
            }
        }
        if (showIcons) {
            // Icons are moved every frame because the sticker may have moved since the last draw.
            placeIcons(c);
            for (StickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    private void placeIcons(float[] corners) {
        for (StickerIcon icon : icons) {
            int g = icon.getGravity();
            icon.setPosition(corners[2 * g], corners[2 * g + 1]);
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !showIcons) return null;
        // Icon positions are only updated while drawing, so they are refreshed here before the hit
        // test.
        placeIcons(handlingSticker.getMappedCorners());
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searched from the end so the topmost sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(MotionEvent e) {
        // Angle in degrees of the vector from pointer 1 to pointer 0, in the range atan2 gives
        // (-180 to 180).
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                // Icons are tested before stickers, so an icon lying over another sticker still
                // takes the touch.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = ICON;
                    return true;
                }
                Sticker hit = findSticker(downX, downY);
                if (hit == null) {
                    // empty space: deselect and let the views below take the gesture
                    mode = NONE;
                    if (handlingSticker != null) {
                        handlingSticker = null;
                        invalidate();
                        if (listener != null) listener.onStickerDeselected();
                    }
                    // Returning false on ACTION_DOWN means this view gets no further events of
                    // this gesture.
                    return false;
                }
                handlingSticker = hit;
                downMatrix.set(hit.getMatrix());
                mode = DRAG;
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom/rotate starts only from a drag of the selected sticker and only when
                // exactly two fingers are down.
                if (handlingSticker != null && mode == DRAG && event.getPointerCount() == 2) {
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    // Reset so a second finger that never moves reports no zoom or rotation in
                    // endZoomRotate.
                    lastScale = 1f;
                    lastRotation = 0f;
                    pivot = handlingSticker.getMappedCenter();
                    // Captured again so zooming continues from where the drag left the sticker.
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = ZOOM_ROTATE;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // With a slop of 24 px, a move of (10, 20) is about 22.4 px and still counts
                    // as a tap, while (20, 20) is about 28.3 px and starts the drag; the listener
                    // hears of the start only once.
                    if (!dragged && Math.sqrt(dx * dx + dy * dy) > touchSlop) {
                        dragged = true;
                        if (listener != null) listener.onStickerDragStarted(handlingSticker);
                    }
                    if (dragged) {
                        Matrix m = handlingSticker.getMatrix();
                        m.set(downMatrix);
                        m.postTranslate(dx, dy);
                        invalidate();
                    }
                } else if (mode == ZOOM_ROTATE && event.getPointerCount() >= 2 && oldDistance > 0) {
                    // Fingers 100 px apart at the start and 150 px now give lastScale 1.5; scale
                    // and then rotation are applied about the same pivot.
                    lastScale = distance(event) / oldDistance;
                    lastRotation = rotation(event) - oldRotation;
                    Matrix m = handlingSticker.getMatrix();
                    m.set(downMatrix);
                    m.postScale(lastScale, lastScale, pivot[0], pivot[1]);
                    m.postRotate(lastRotation, pivot[0], pivot[1]);
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_ROTATE) {
                    // Once a finger lifts, mode is NONE, so the finger still down no longer moves
                    // the sticker.
                    endZoomRotate();
                }
                return true;

            case MotionEvent.ACTION_UP:
                // An icon acts only if the finger lifts while still inside the icon it went down
                // on.
                if (mode == ICON && currentIcon.contains(event.getX(), event.getY())) {
                    onIconTapped(currentIcon);
                } else if (mode == DRAG && !dragged) {
                    // A press that never passed the slop counts as a click on the sticker.
                    if (listener != null) listener.onStickerClicked(handlingSticker);
                }
                if (dragged && handlingSticker != null && listener != null) {
                    listener.onStickerDragEnded(handlingSticker);
                }
                mode = NONE;
                dragged = false;
                currentIcon = null;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel resets state without any listener call, so a drag that has started gets
                // no drag-ended report.
                mode = NONE;
                dragged = false;
                currentIcon = null;
                return true;
        }
        return true;
    }

    /**
     * Scale changes of 1% or less and rotations of half a degree or less are not reported; e.g.
     * lastScale 1.005 gives no zoom callback. Both callbacks can fire for one gesture.
     */
    private void endZoomRotate() {
        mode = NONE;
        if (listener == null) return;
        if (Math.abs(lastScale - 1f) > 0.01f) listener.onStickerZoomed(handlingSticker);
        if (Math.abs(lastRotation) > 0.5f) listener.onStickerRotated(handlingSticker);
    }

    private void onIconTapped(StickerIcon icon) {
        Sticker sticker = handlingSticker;
        if (icon.getAction() == StickerIcon.ACTION_DELETE) {
            // Delete clears the selection, while flip leaves the sticker selected.
            stickers.remove(sticker);
            handlingSticker = null;
            invalidate();
            if (listener != null) listener.onStickerDeleted(sticker);
        } else {
            sticker.flip();
            invalidate();
            if (listener != null) listener.onStickerFlipped(sticker);
        }
    }

    public interface StickerListener {
        void onStickerDeselected();

        void onStickerDragStarted(Sticker sticker);

        void onStickerDragEnded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerZoomed(Sticker sticker);

        void onStickerRotated(Sticker sticker);
    }
}
