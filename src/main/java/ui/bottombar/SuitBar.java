/*
 * Suit list bar for EditorActivity: tapping a suit adds its asset path there, and the icon acts as
 * back.
 */
package ui.bottombar;

import android.content.Context;

import com.bramerel.frame.BaseActivity;
import com.bramerel.frame.EditorActivity;

public class SuitBar extends SuitListBar {
    private int selectedIndex = 0;

    public SuitBar(Context context) {
        super(context);
    }

    /**
     * getContext() must be an EditorActivity or this cast throws.
     */
    @Override
    public void onItemSelected(int position) {
        selectedIndex = position;
        ((EditorActivity) getContext()).addSuitAsset(getSuit(selectedIndex));
    }

    @Override
    public void onIconClick() {
        super.onIconClick();
        ((BaseActivity) getContext()).onBackPressed();
    }

    @Override
    public int getSelected() {
        return selectedIndex;
    }
}
