package appView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ui.bottombar.AnimatedPanel;
import ui.bottombar.CropModeBar;
import ui.bottombar.EditorBottomBar;
import ui.bottombar.ScrollableBottomBar;
import ui.bottombar.SuitBar;

import com.formal.photosuit.R;
import com.bramerel.frame.BaseActivity;
import com.bramerel.frame.EditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar for the editor; suits, background and crop open panels inside frame_top, while the
 * cloud pickers and the eraser hand off to the host activity.
 */
public class BottomPanel extends ScrollableBottomBar<Integer[]> {

    /**
     * Paired by index with titleIds. Position i in onItemSelected is entry i of both arrays.
     */
    private int[] iconIds;
    private int[] titleIds;

    private FrameLayout frameLayout;
    private AnimatedPanel currentView;

    public BottomPanel(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // Items are only built when the view is created with an Activity context.
        initResources(context);
    }

    private void initItems(Activity activity) {
        List<Integer[]> list = new ArrayList<Integer[]>();
        for (int i = 0; i < titleIds.length; i++)
            list.add(new Integer[]{iconIds[i], titleIds[i]});
        super.populateItems(activity, list);
        frameLayout = findViewById(R.id.frame_top);
    }

    private void initResources(Context context) {
        titleIds = new int[]{R.string.suits, R.string.more_suits, R.string.bg, R.string.more_bg, R.string.crop, R.string.text_erase};
        iconIds = new int[]{R.mipmap.ic_sticker, R.mipmap.ic_sticker, R.mipmap.background, R.mipmap.background, R.mipmap.crop_white, R.mipmap.ic_erase};
        if (context instanceof Activity)
            initItems((Activity) context);
    }

    /** None of the panel's parts takes the suit view. */
    public void setSuitView(SuitView suitView) {
    }

    @Override
    public void onItemSelected(int position) {
        // Positions 1 and 3 need a BaseActivity host, and 5 an EditorActivity.
        Activity activity = (Activity) getContext();
        // Only one panel is shown at a time.
        for (int i = 0; i < frameLayout.getChildCount(); i++)
            frameLayout.getChildAt(i).clearAnimation();
        frameLayout.removeAllViews();
        // The picker and eraser positions return with no panel open, having closed any earlier
        // one.
        currentView = null;
        switch (position) {
            case 0:
                currentView = new SuitBar(activity);
                break;
            case 1:
                ((BaseActivity) activity).showSuitPicker();
                return;
            case 2:
                currentView = new EditorBottomBar(activity);
                break;
            case 3:
                ((BaseActivity) activity).showBackgroundPicker();
                return;
            case 4:
                currentView = new CropModeBar(activity);
                break;
            case 5:
                ((EditorActivity) activity).openEraser();
                return;
        }
        frameLayout.addView(currentView);
        // Starts hidden so show can animate it into view.
        currentView.setVisibility(View.GONE);
        currentView.show();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    /** Hides an open panel; answers whether there was one. */
    public boolean handleBack() {
        if (currentView == null)
            return false;
        final AnimatedPanel view = currentView;
        // Cleared before the hide animation, so a second back press returns false instead of
        // hiding the same panel again.
        currentView = null;
        view.hide(new AnimatedPanel.OnHideListener() {
            @Override
            public void onHide() {
                // Cleared first, so the removed panel is not kept drawing as a disappearing view.
                view.clearAnimation();
                frameLayout.removeView(view);
            }
        });
        // Runs at once, not after the animation.
        clearSelection();
        return true;
    }
}
