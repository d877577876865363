/*
 * Builds a five-entry editor bar. The background and crop entries open an animated panel in the
 * frame_top layout. The erase, sticker and text entries hand off to the host activity, opening the
 * eraser activity, a stickers fragment or a text dialog, and return without a panel. As in the
 * eraser bar, currentView holds at most one panel: a new selection removes it at once, and
 * isAnimating hides it and removes it once the animation ends.
 */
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

import com.formal.photosuit.R;
import com.bramerel.frame.BaseActivity;
import com.bramerel.frame.FeatureEraserActivity;
import com.bramerel.frame.SuitEditorAdjActivity;

import java.util.ArrayList;
import java.util.List;

public class SuitEditAdjBottomPanel extends
        ScrollableBottomBar<Integer[]> {

    private Activity activity = null;
    /**
     * Parallel to titleIds: entry i of each array forms one item, so their order must match the
     * case numbers in onItemSelected.
     */
    private int[] iconIds;
    private int[] titleIds;

    private FrameLayout frameLayout;
    private AnimatedPanel currentView;

    public SuitEditAdjBottomPanel(Context context) {
        super(context);
        initResources(context);
    }

    public SuitEditAdjBottomPanel(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initResources(context);
    }

    private void initItems(Activity activity) {
        this.activity = activity;
        List<Integer[]> list = new ArrayList<Integer[]>();
        for (int i = 0; i < titleIds.length; i++)
            list.add(new Integer[]{iconIds[i], titleIds[i]});
        super.populateItems(activity, list);
        // Looked up after populateItems; it stays null if not found and onItemSelected retries the
        // lookup.
        frameLayout = findViewById(R.id.frame_top);
    }

    private void initResources(Context context) {
        titleIds = new int[]{R.string.bg, R.string.crop, R.string.text_erase, R.string.sticker, R.string.text};
        iconIds = new int[]{R.mipmap.background, R.mipmap.crop_white, R.mipmap.ic_erase, R.mipmap.ic_sticker, R.mipmap.ic_text};
        if (context instanceof Activity)
            initItems((Activity) context);
    }

    @Override
    public void onItemSelected(int position) {
        // A local that shadows the field and is read from the context on each call. Case 2 expects
        // a SuitEditorAdjActivity host, and cases 3 and 4 expect a BaseActivity.
        Activity activity = null;
        if (getContext() instanceof Activity)
            activity = (Activity) getContext();
        // The old panel goes without animation, so switching between background and crop never
        // shows both at once.
        if (currentView != null) {
            if (frameLayout != null) {
                frameLayout.removeView(currentView);
            }
            currentView = null;
        }
        if (frameLayout == null)
            frameLayout = findViewById(R.id.frame_top);
        // Only cases 0 and 1 reach the show step below, and positions outside 0 to 4 just leave
        // the frame empty.
        switch (position) {
            case 0:
                currentView = new EditorBottomBar(activity);
                frameLayout.addView(currentView);
                break;
            case 1:
                currentView = new CropModeBar(activity);
                frameLayout.addView(currentView);
                break;
            case 2:
                ((SuitEditorAdjActivity) activity).openToolActivity(FeatureEraserActivity.class);
                return;
            case 3:
                ((BaseActivity) activity).showStickersFragment();
                return;
            case 4:
                ((BaseActivity) activity).showTextStickerDialog();
                return;
        }
        // Starts hidden so show can animate it into view.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            currentView.show();
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isAnimating() {
        if (currentView != null) {
            if (frameLayout != null) {
                // The final local lets the listener remove this panel even if a later selection
                // has already replaced currentView.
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
            // The selection is cleared even when no hide animation could start.
            clearSelection();
            return true;
        } else {
            return false;
        }
    }

}
