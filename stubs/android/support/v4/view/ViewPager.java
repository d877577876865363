// Stands in for the support library's ViewPager: shows one page of its adapter at a time, each page
// a fragment attached through the adapter's manager into its own child container (no swiping).
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /**
     * Declares only onPageSelected, where the support library's listener also has onPageScrolled
     * and onPageScrollStateChanged.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private FragmentPagerAdapter adapter;
    private int current;
    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private final List<FrameLayout> containers = new ArrayList<FrameLayout>();
    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change destroys and recreates the shown page; the real ViewPager asks the
            // adapter's getItemPosition and by default keeps its pages.
            clearPages();
            showCurrent();
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            clearPages();
        }
        adapter = newAdapter;
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            showCurrent();
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        showCurrent();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void clearPages() {
        for (int i = 0; i < pages.size(); i++) {
            adapter.destroyItem(pages.valueAt(i));
        }
        pages.clear();
    }

    /** Makes the current page's container the only visible one, adding its fragment the first time. */
    private void showCurrent() {
        int count = adapter.getCount();
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        while (containers.size() < Math.min(current + 1, count)) {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.generateViewId());
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            containers.add(container);
        }
        for (int i = 0; i < containers.size(); i++) {
            containers.get(i).setVisibility(i == current && i < count ? VISIBLE : GONE);
        }
        if (current < count && pages.get(current) == null) {
            // Only the current page is built, where the real ViewPager also keeps one neighbour on
            // each side by default.
            pages.put(current, adapter.instantiateItem(containers.get(current).getId(), current));
        }
    }
}
