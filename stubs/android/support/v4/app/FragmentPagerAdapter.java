// Stands in for the support library's FragmentPagerAdapter: pages are fragments made by getItem and
// added through the given manager into the containers a ViewPager gives them.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;
    private final DataSetObservable observable = new DataSetObservable();

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The page's fragment. */
    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Adds the page's fragment into the container with the given id. */
    public Fragment instantiateItem(int containerViewId, int position) {
        // Always a new page from getItem, unlike the library, which first reuses the fragment
        // tagged for that position.
        Fragment page = getItem(position);
        manager.beginTransaction().add(containerViewId, page, null).commitAllowingStateLoss();
        return page;
    }

    /** Removes a page fragment made by instantiateItem. */
    public void destroyItem(Fragment page) {
        manager.beginTransaction().remove(page).commitAllowingStateLoss();
    }
}
