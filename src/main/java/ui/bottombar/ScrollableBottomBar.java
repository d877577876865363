/*
 * Base bar that turns a list of items into a horizontal row of ItemViews and reports taps to
 * subclasses. A subclass calls populateItems or populateItemsSized, which inflate the layout, size
 * the cells and tag each ItemView with its list index. A tap goes through the shared click
 * listener, which highlights the item when isSelectable() is true and then calls onItemSelected
 * with the index. clearSelection, setSelectedItem and setIconButton use views found during
 * population, so they must run after it.
 */
package ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.formal.photosuit.R;

import java.util.List;

import app.ads.AppHelper;

public abstract class ScrollableBottomBar<T> extends AnimatedPanel {
    private String name;
    private LinearLayout container;
    private View.OnClickListener itemClickListener;
    private ImageView iconView;

    public ScrollableBottomBar(Context context) {
        super(context);
        initClickListener();
    }

    public ScrollableBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public abstract void onItemSelected(int position);

    public ScrollableBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClickListener();
    }

    /**
     * Built in every constructor so it exists before any item is added; selection is updated
     * before onItemSelected, so the subclass sees the new highlight.
     */
    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (Integer) view.getTag();
                if (isSelectable()) {
                    setSelectedItem(tag);
                }
                onItemSelected(tag);
            }
        };
    }

    public abstract boolean isSelectable();

    /**
     * Needs populateItems to have run, because container is only assigned there.
     */
    public void clearSelection() {
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount();
                 i++) {
                View child = container.getChildAt(i);
                if (child != null && child instanceof ItemView)
                    ((ItemView) child).setSelected(false);
            }
        }
    }

    /**
     * Selects only the ItemView whose child index equals the tag, which matches because items are
     * added in list order after the container is emptied.
     */
    protected void setSelectedItem(int tag) {
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount();
                 i++) {
                View child = container.getChildAt(i);
                if (child != null && child instanceof ItemView) {
                    ((ItemView) child).setSelected(tag == i);
                }
            }
        }
    }

    /**
     * Toggles the static icon and its caption view together; a null listener makes the icon ignore
     * taps.
     */
    protected void setIconButton(int visibility, int resource,
                                 final OnViewClickListener listener) {
        iconView.setVisibility(visibility);
        findViewById(R.id.static_icon_word).setVisibility(visibility);
        iconView.setImageResource(resource);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    protected void populateItems(Activity context, List<T> items) {
        populateItemsSized(context, items, 0, 0);
    }

    /**
     * Passing 0 for either iW or iH gives square cells one tenth of the screen height; otherwise
     * cells are one ninth of it and their height follows the iW:iH ratio.
     */
    protected void populateItemsSized(Activity context, List<T> items, int iW, int iH) {
        LayoutInflater inf = context.getLayoutInflater();
        View scrollView = inf.inflate(R.layout.bottom_scrollable_layout,
                this, true);
        iconView = scrollView.findViewById(R.id.staticIcon);
        final HorizontalScrollView scroll = scrollView.findViewById(R.id.scrollview_bottom_layout);
        this.container = scrollView.findViewById(R.id.ln_container_in_scroll);
        if (container != null) {
            container.removeAllViews();
            int cellSize = (AppHelper.screenHeight / 9);
            int cellPadding = AppHelper.dpToPx(getContext(), 5);
            int itemHeight;
            // Example: a 1800 px screen with iW 3 and iH 4 gives cellSize 200 and item height 200
            // × 4/3 + 25 dp, so about 266 px plus the caption allowance.
            if (iW == 0 || iH == 0) {
                cellSize = (AppHelper.screenHeight / 10);
                itemHeight = cellSize;
            } else {
                cellPadding = AppHelper.dpToPx(getContext(), 2);
                // Item height follows the given aspect ratio
                itemHeight = (int) (cellSize * (iH * 1.0f / iW) + AppHelper.dpToPx(getContext(), 25));
            }

            int itemWidth = cellSize;
            // One to five items share the screen width, e.g. 1080 / 4 = 270 px; an empty list or
            // more than five keeps cellSize and scrolls.
            if (!items.isEmpty() && items.size() <= 5) {
                itemWidth = (AppHelper.screenWidth / items.size());
            }
            // This one params object is shared by every item, so all items get the same size and
            // margins.
            final FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(
                    itemWidth, itemHeight);
            LP.leftMargin = cellPadding;
            LP.rightMargin = cellPadding;
            for (int i = 0; i < items.size(); i++) {
                ItemView item = new ItemView(context);
                T object = items.get(i);
                // Integer is a drawable id, String is an asset path, String[] is {asset path,
                // caption}, Integer[] is {image id, text id}; any other type leaves the item blank
                // but still tagged and clickable.
                if (object instanceof Integer) {
                    item.setData((Integer) object);
                } else if (object instanceof String) {
                    String strObject = String.valueOf(object);
                    item.setData(strObject);
                } else if (object instanceof String[]) {
                    String[] path = (String[]) object;
                    item.setAssetData(path[0], path[1]);
                } else if (object instanceof Integer[]) {
                    Integer[] pic = (Integer[]) object;
                    item.setImageAndText(pic[0], pic[1]);
                } else if (object instanceof Bitmap) {
                    item.setData(((Bitmap) object));
                }
                item.setTag(i);
                item.setLayoutParams(LP);
                item.setOnClickListener(itemClickListener);
                container.addView(item);
            }
            // Posted so the reset runs after layout, bringing the row back to its first item after
            // repopulating.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.scrollTo(0, 0);
                }
            });
        }
    }

    protected void setName(String name) {
        this.name = name;
    }

    public interface OnViewClickListener {
        void onClick(View v);
    }
}
