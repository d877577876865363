// Stands in for the design library's TabLayout: a scrolling strip (child 0) of tab groups, each an
// icon (child 0, an AppCompatImageView) and a title (child 1, an AppCompatTextView), one tab per
// page of a ViewPager's adapter.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Stub tab strip: tabs are rebuilt from the pager's adapter on each data change, and the selection
 * follows page changes.
 */
public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setScrollPosition(position, 0f, true);
        }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != viewPager) {
            viewPager.addOnPageChangeListener(pageListener);
            pager = viewPager;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        buildTabs();
    }

    /** Selects the tab at position (the offset of a swipe is not drawn). */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            boolean selected = i == position;
            if (updateSelectedText) {
                tab.setSelected(selected);
            }
            // Unselected tabs are dimmed by alpha, unlike the design library, which marks
            // selection with an indicator and title colour states.
            tab.setAlpha(selected ? 1f : 0.6f);
        }
        View tab = strip.getChildAt(position);
        scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    private void buildTabs() {
        strip.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            AppCompatImageView icon = new AppCompatImageView(getContext());
            // The icon is always hidden because this stub offers no way to give a tab an icon,
            // unlike the library's Tab.setIcon.
            icon.setVisibility(GONE);
            tab.addView(icon);
            AppCompatTextView title = new AppCompatTextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setScrollPosition(pager.getCurrentItem(), 0f, true);
    }
}
