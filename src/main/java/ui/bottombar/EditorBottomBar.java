/*
 * Builds a bottom bar of four background buttons (gallery image, camera, colour and remove) and
 * applies the chosen background through the host activity. buildButtons creates the buttons tagged
 * by index and wires the static icon to a back press; a tap highlights its button and then
 * selectTool dispatches on the tag. Each action checks whether the host is an EditorActivity or a
 * SuitEditorAdjActivity and calls that activity's own background setter, so any other host sees no
 * change.
 */
package ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.formal.photosuit.R;
import com.bramerel.frame.BaseActivity;
import com.bramerel.frame.EditorActivity;
import com.bramerel.frame.SuitEditorAdjActivity;

import app.ads.AppHelper;
import app.ads.ImageCropCallback;
import app.ads.ImagePickCallback;
import yuku.ambilwarna.AmbilWarnaDialog;

public class EditorBottomBar extends AnimatedPanel {
    private Activity activity;
    private ImageView staticIcon;
    private LinearLayout buttonContainer;
    private int selectedIndex = 0;
    /**
     * Highlights first and then runs the tool, both keyed by the button index stored as the tag.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            highlightButton(tag);
            selectTool(tag);
        }
    };

    public EditorBottomBar(Context context) {
        super(context);
        initialize((Activity) context);
    }

    private void openColorPicker() {
        // The picker opens on red; cancelling changes nothing, and OK wraps the picked colour in a
        // ColorDrawable for the host.
        new AmbilWarnaDialog(activity, Color.RED, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (activity instanceof EditorActivity)
                    ((EditorActivity) activity).setSuitBackground(new ColorDrawable(color));
                else if (activity instanceof SuitEditorAdjActivity)
                    ((SuitEditorAdjActivity) activity).setWorkBackground(new ColorDrawable(color));
            }
        }).show();
    }

    private void initialize(Activity context) {
        activity = context;
        // The order of these labels fixes the tags: 0 image, 1 camera, 2 colour, 3 remove, which
        // selectTool relies on.
        buildButtons(activity, new int[]{R.string.image, R.string.camera, R.string.color, R.string.remove_bg});
    }

    /**
     * Tag 1: asks the host for a capture through requestCapture and sets the returned bitmap as a
     * BitmapDrawable background; the host must extend BaseActivity or the cast throws.
     */
    private void applyImage() {
        ((BaseActivity) activity).requestCapture(false, new ImagePickCallback() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                if (activity instanceof EditorActivity)
                    ((EditorActivity) activity).setSuitBackground(new BitmapDrawable(getResources(), bitmap));
                else if (activity instanceof SuitEditorAdjActivity) {
                    ((SuitEditorAdjActivity) activity).setWorkBackground(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });
    }

    /**
     * Tag 0: asks the host's gallery flow for a cropped bitmap; an EditorActivity gets it as a
     * BitmapDrawable, while a SuitEditorAdjActivity receives the raw bitmap through
     * setBackgroundBitmap.
     */
    private void pickImage() {
        ((BaseActivity) activity).requestGallery(false, new ImageCropCallback() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                if (activity instanceof EditorActivity)
                    ((EditorActivity) activity).setSuitBackground(new BitmapDrawable(getResources(), bitmap));
                else if (activity instanceof SuitEditorAdjActivity) {
                    ((SuitEditorAdjActivity) activity).setBackgroundBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Tag 3: removes the background by setting a fully transparent ColorDrawable.
     */
    private void clearBackground() {
        if (activity instanceof EditorActivity)
            ((EditorActivity) activity).setSuitBackground(new ColorDrawable(Color.TRANSPARENT));
        else if (activity instanceof SuitEditorAdjActivity) {
            ((SuitEditorAdjActivity) activity).setWorkBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Gives the button whose index equals the tag the primary theme colour and makes all others
     * transparent.
     */
    protected void highlightButton(int tag) {
        int myColor = AppHelper.getThemeAttr(getContext(), R.attr.colorPrimary);
        if (buttonContainer.getChildCount() > 0) {
            for (int i = 0; i < buttonContainer.getChildCount();
                 i++) {
                View child = buttonContainer.getChildAt(i);
                if (child != null) {
                    if (tag == i) {
                        child.setBackgroundColor(myColor);
                    } else {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the static icon together with its caption view and swaps its image; a null
     * listener makes taps do nothing.
     */
    protected void setIconButton(int visibility, int resource,
                                 final OnToolClickListener listener) {
        staticIcon.setVisibility(visibility);
        findViewById(R.id.static_icon_word).setVisibility(visibility);
        staticIcon.setImageResource(resource);
        staticIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    protected void buildButtons(final Activity context, int[] btns) {

        LayoutInflater inf = context.getLayoutInflater();
        View scrollView = inf.inflate(R.layout.bottom_scrollable_layout,
                this, true);
        staticIcon = scrollView.findViewById(R.id.staticIcon);
        final HorizontalScrollView scroll = scrollView.findViewById(R.id.scrollview_bottom_layout);
        buttonContainer = scrollView.findViewById(R.id.ln_container_in_scroll);
        if (buttonContainer != null) {
            buttonContainer.removeAllViews();
            final int cellHeight = (AppHelper.screenHeight / 9);
            final int cellPadding = AppHelper.dpToPx(getContext(), 3);
            final FrameLayout.LayoutParams vlp;
            // Fewer than five buttons share the screen width, e.g. 1080 px / 4 = 270 px each for
            // the four buttons built here; otherwise each button wraps its text.
            if (btns != null && btns.length < 5) {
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

                button.setTypeface(Typeface.SANS_SERIF);
                // White replaces the theme colour set above, so the labels end up white.
                button.setTextColor(Color.WHITE);

                button.setTag(i);
                button.setLayoutParams(vlp);

                button.setOnClickListener(buttonClickListener);
                buttonContainer.addView(button);
            }

            // Runs after layout; with selectedIndex still 0 the offset works out to 0, so the row
            // starts at its left edge.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    final int correctScroll = (int) (cellHeight * selectedIndex * 1.01f);
                    scroll.scrollTo(correctScroll, 0);
                }
            });
        }
        // Must come after the loop, because it colours the children that now exist and leaves
        // index 0 highlighted.
        highlightButton(selectedIndex);
        // The static icon acts as a back button, which requires the host to be a BaseActivity.
        setIconButton(View.VISIBLE, R.mipmap.a0, new OnToolClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).onBackPressed();
            }
        });
    }

    /**
     * Stores the tag and runs its action; tags outside 0–3 only update selectedIndex.
     */
    public void selectTool(int tag) {
        selectedIndex = tag;
        switch (tag) {
            case 0: {
                pickImage();
                break;
            }
            case 1: {
                applyImage();
                break;
            }
            case 2: {
                openColorPicker();
                break;
            }
            case 3: {
                clearBackground();
                break;
            }
        }
    }

    public interface OnToolClickListener {
        void onClick(View v);
    }
}
