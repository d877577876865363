/*
 * Builds a four-entry tool bar for an eraser screen, where each entry pairs an icon and a title
 * resource. Selecting an entry either slides a seek panel into a frame layout and switches the
 * host activity's tool mode, or only switches the mode. Items are filled in during construction
 * when the context is an Activity, and the base bar then drives onItemSelected and isAnimating.
 * currentView holds at most one panel: a new selection removes it at once, while isAnimating hides
 * it with an animation and removes it when the hide ends.
 */
package appView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.selection.MagicWandView;
import ui.bottombar.AnimatedPanel;
import ui.bottombar.EraseSeekPanel;
import ui.bottombar.MagicSeekPanel;
import ui.bottombar.ScrollableBottomBar;

import com.formal.photosuit.R;
import com.bramerel.frame.FeatureEraserActivity;

import java.util.ArrayList;
import java.util.List;

public class EraseBottomView extends ScrollableBottomBar<Integer[]> {

    private Activity activity = null;
    /**
     * Parallel to titleIds: entry i of both arrays forms one item, and initItems loops over
     * titleIds.length, so iconIds must be at least as long.
     */
    private int[] iconIds;
    private int[] titleIds;

    private FrameLayout frameLayout;
    private MagicWandView eraseView;
    /**
     * The panel now shown in frameLayout, or null when none is open.
     */
    private AnimatedPanel currentView;

    public EraseBottomView(Context context) {
        super(context);
        initResources(context);
    }

    public EraseBottomView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initResources(context);
    }

    public EraseBottomView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        initResources(context);
    }

    /**
     * Each item is an Integer[]{icon, title} pair in array order, so list position i matches the
     * case numbers in onItemSelected.
     */
    private void initItems(Activity activity) {
        this.activity = activity;
        List<Integer[]> list = new ArrayList<Integer[]>();
        for (int i = 0; i < titleIds.length; i++)
            list.add(new Integer[]{iconIds[i], titleIds[i]});
        super.populateItems(activity, list);
        // Looked up after populateItems; if it is not found here it stays null and onItemSelected
        // looks it up again.
        frameLayout = findViewById(R.id.framelayout);
    }

    private void initResources(Context context) {
        titleIds = new int[]{R.string.text_magic, R.string.manual, R.string.text_repair, R.string.text_zoom};
        iconIds = new int[]{R.mipmap.ic_auto, R.mipmap.ic_erase, R.mipmap.ic_repair, R.mipmap.ic_zoom};
        // Any other kind of context leaves the bar with no items and activity null.
        if (context instanceof Activity)
            initItems((Activity) context);
    }

    @Override
    public void onItemSelected(int position) {

        // Refreshed on every selection; the casts below expect the host to be a
        // FeatureEraserActivity.
        if (getContext() instanceof Activity)
            this.activity = (Activity) getContext();

        // Removed at once without the hide animation, so a quick reselection never leaves two
        // panels stacked in the frame.
        if (currentView != null) {
            if (frameLayout != null) {
                frameLayout.removeView(currentView);
            }
            currentView = null;
        }
        if (frameLayout == null)
            frameLayout = findViewById(R.id.framelayout);
        // Cases 0 and 1 add a panel and fall through to the show step, while 2 and 3 only set the
        // mode and return. Any other position just leaves the frame empty.
        switch (position) {
            case 0:
                // Panels are built with eraseView as it is at this moment, which is null if
                // setEraseView has not been called yet.
                currentView = new EraseSeekPanel(activity, eraseView);
                frameLayout.addView(currentView);
                ((FeatureEraserActivity) activity).setToolMode(FeatureEraserActivity.ToolMode.AUTO);
                break;
            case 1:
                currentView = new MagicSeekPanel(activity, eraseView);
                frameLayout.addView(currentView);
                ((FeatureEraserActivity) activity).setToolMode(FeatureEraserActivity.ToolMode.ERASE);
                break;
            case 2:
                ((FeatureEraserActivity) activity).setToolMode(FeatureEraserActivity.ToolMode.RESTORE);
                return;
            case 3:
                ((FeatureEraserActivity) activity).setToolMode(FeatureEraserActivity.ToolMode.ZOOM);
                return;
        }
        // The panel is set GONE first so show can animate it in from hidden.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            currentView.show();
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isAnimating() {
        // Returns true when a panel was open and is now being closed, and false when nothing was
        // open.
        if (currentView != null) {
            if (frameLayout != null) {
                // The final local lets the listener remove this exact panel even if currentView
                // has moved on by the time the animation ends.
                final AnimatedPanel view = currentView;
                currentView.hide(new AnimatedPanel.OnHideListener() {

                    @Override
                    public void onHide() {
                        // The panel being hidden, which a later selection may already have replaced.
                        frameLayout.removeView(view);
                        if (currentView == view)
                            currentView = null;
                    }

                });
            }
            // The selection is cleared whether or not a hide animation was started.
            clearSelection();
            return true;
        } else {
            return false;
        }
    }

    public void setEraseView(MagicWandView magicwandview) {
        eraseView = magicwandview;
    }

}
