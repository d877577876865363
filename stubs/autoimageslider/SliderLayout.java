// Stand-in for the auto image slider library's SliderLayout: shows one slide at a time and turns to
// the next every setScrollTimeInSec seconds while attached to a window.
package autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    /** Page indicator styles; this stand-in draws no indicator, which is what HIDE asks for. */
    public enum Animations {
        HIDE
    }

    private final List<SliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private long intervalMs = 2000;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1)
                show((current + 1) % slides.size());
            handler.postDelayed(this, intervalMs);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorAnimation(Animations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        intervalMs = seconds * 1000L;
        if (isAttachedToWindow())
            restart();
    }

    /** Adds a slide; the first one shows at once. */
    public void addSliderView(SliderView slide) {
        slides.add(slide);
        if (slides.size() == 1)
            show(0);
    }

    private void show(int index) {
        current = index;
        removeAllViews();
        addView(slides.get(index).view(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void restart() {
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, intervalMs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
