/*
 * Builds a bottom bar with two crop-mode buttons, freehand and square, and opens the matching crop
 * screen in the host activity when one is tapped. The buttons are created once in the constructor
 * by buildButtons, each tagged with its index. A tap goes through the shared click listener, which
 * first moves the highlight and then calls selectCropMode, so both steps share the index held in
 * selectedIndex.
 */
package ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.formal.photosuit.R;
import com.bramerel.frame.EditorActivity;
import com.bramerel.frame.SquareCropActivity;
import com.bramerel.frame.SuitEditorAdjActivity;

import featurecrop.activity.FeatureCutActivity;
import app.ads.AppHelper;

public class CropModeBar extends AnimatedPanel {

    /**
     * Host activity, cast from the constructor's context; selectCropMode opens a tool only when it
     * is an EditorActivity or a SuitEditorAdjActivity.
     */
    private Activity activity;
    private LinearLayout container;
    /**
     * Index of the last tapped button; it starts at 0, so the freehand button is highlighted when
     * the bar is built.
     */
    private int selectedIndex = 0;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the button's position set in buildButtons, so it matches the child index
            // that highlightButton compares against.
            int tag = (Integer) view.getTag();
            highlightButton(tag);
            selectCropMode(tag);
        }
    };

    public CropModeBar(Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException before
        // any button exists.
        initialize((Activity) context);
    }

    private void initialize(Activity context) {
        activity = context;
        buildButtons(activity, new int[]{R.string.freehandcrop, R.string.squarecrop});
    }

    protected void highlightButton(int tag) {
        int myColor = AppHelper.getThemeAttr(getContext(), R.attr.colorPrimary);
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount();
                 i++) {
                View child = container.getChildAt(i);
                if (child != null) {
                    // Paints only the tapped button with the theme's primary colour and clears
                    // every other one, so at most one button stays highlighted.
                    if (tag == i) {
                        child.setBackgroundColor(myColor);
                    } else {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    protected void buildButtons(final Activity context, final int[] btns) {

        LayoutInflater inf = context.getLayoutInflater();
        View scrollView = inf.inflate(R.layout.bottom_scrollable_layout,
                this, true);
        final HorizontalScrollView scroll = scrollView.findViewById(R.id.scrollview_bottom_layout);
        container = scrollView.findViewById(R.id.ln_container_in_scroll);
        if (container != null) {
            // Emptying the container first leaves only the buttons added below, which keeps each
            // child index equal to its tag.
            container.removeAllViews();
            final int cellHeight = (AppHelper.screenHeight / 9);
            final int cellPadding = AppHelper.dpToPx(getContext(), 3);
            final FrameLayout.LayoutParams vlp;
            // With three buttons or fewer they share the screen width evenly, e.g. a 1080 px wide
            // screen and two buttons gives 540 px each; with more, each button wraps its text and
            // the row scrolls.
            if (btns.length <= 3) {
                vlp = new FrameLayout.LayoutParams(
                        (AppHelper.screenWidth / btns.length), cellHeight);
            } else {
                vlp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        cellHeight);
            }
            vlp.leftMargin = cellPadding;
            vlp.rightMargin = cellPadding;
            int themeColor = AppHelper.getThemeAttr(context, R.attr.titleTextColor);
            for (int i = 0; i < btns.length; i++) {
                Button button = new Button(context);
                button.setSingleLine(true);

                button.setTextColor(themeColor);

                button.setSingleLine(true);
                button.setText(btns[i]);

                button.setTypeface(Typeface.DEFAULT_BOLD);
                // This white colour replaces the theme colour set a few lines earlier, so the
                // labels end up white.
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTag(i);
                button.setLayoutParams(vlp);

                button.setOnClickListener(buttonClickListener);
                container.addView(button);
            }

            // Posted so the scroll runs after layout; the offset is cellHeight × selectedIndex ×
            // 1.01, which is 0 while selectedIndex is still 0.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    final int correctScroll = (int) (cellHeight * selectedIndex * 1.01f);
                    scroll.scrollTo(correctScroll, 0);
                }
            });
        }
        highlightButton(selectedIndex);
    }

    public void selectCropMode(int tag) {
        selectedIndex = tag;
        // Tag 0 opens FeatureCutActivity and tag 1 opens SquareCropActivity; any other tag, or any
        // other host activity, only updates selectedIndex.
        switch (tag) {
            case 0:
                if (activity instanceof EditorActivity) {
                    ((EditorActivity) activity).openTool(FeatureCutActivity.class);
                } else if (activity instanceof SuitEditorAdjActivity) {
                    ((SuitEditorAdjActivity) activity).openToolActivity(FeatureCutActivity.class);
                }
                break;
            case 1:
                if (activity instanceof EditorActivity) {
                    ((EditorActivity) activity).openTool(SquareCropActivity.class);
                } else if (activity instanceof SuitEditorAdjActivity) {
                    ((SuitEditorAdjActivity) activity).openToolActivity(SquareCropActivity.class);
                }
                break;


        }
    }


}
