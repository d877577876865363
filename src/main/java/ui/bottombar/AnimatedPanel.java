package ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.formal.photosuit.R;

/**
 * Frame layout that slides itself in and out with the anim_in and anim_out resources and hides
 * itself once the out animation ends.
 */
public class AnimatedPanel extends FrameLayout {
    private boolean animating = false;

    public AnimatedPanel(Context context) {
        super(context);
        resetAnimating();
    }

    public AnimatedPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetAnimating();
    }

    public AnimatedPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetAnimating();
    }

    public boolean isAnimating() {
        // Always reports false, whatever the animating field holds.
        return false;
    }

    private void resetAnimating() {
        animating = false;
    }

    public interface OnHideListener {
        void onHide();
    }

    private void animate(final View view, final boolean show, final OnHideListener listener) {
        view.setVisibility(View.VISIBLE);
        // Only a hide counts as animating, so a second hide() is ignored while one runs but
        // show() may start at any time.
        animating = !show;
        int id = show ? R.anim.anim_in
                : R.anim.anim_out;
        Animation anim = AnimationUtils.loadAnimation(getContext(), id);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) { }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    // The view was already made visible before the animation began; this keeps it
                    // visible at the end.
                    view.setVisibility(View.VISIBLE);
                } else {
                    // Cleared before the listener runs, so a listener that calls hide() again is
                    // not blocked.
                    animating = false;
                    view.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHide();
                    }
                }
            }
        });
        view.startAnimation(anim);
    }

    public void hide(final OnHideListener listener) {
        // Does nothing while a hide is running or once the panel is already GONE.
        if (!animating && this.getVisibility() != View.GONE) {
            animate(this, false, listener);
        }
    }

    public void show() {
        // Only starts the in animation when the panel is not already VISIBLE or is being hidden;
        // starting it replaces a running hide, so that hide never ends.
        if (this.getVisibility() != View.VISIBLE || animating) {
            animate(this, true, null);
        }
    }
}
