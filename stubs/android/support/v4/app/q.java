// Stands in for the support library's FragmentPagerAdapter: pages are fragments made by a(int) and
// added through the given manager into the containers a ViewPager gives them.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class q {
    private final FragmentManager manager;
    private final DataSetObservable observable = new DataSetObservable();

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    /** getItem: the page's fragment. */
    public abstract Fragment a(int position);

    /** getCount. */
    public abstract int b();

    /** getPageTitle. */
    public CharSequence b(int position) {
        return null;
    }

    /** notifyDataSetChanged. */
    public void c() {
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
        Fragment page = a(position);
        manager.a().a(containerViewId, page, null).d();
        return page;
    }

    /** Removes a page fragment made by instantiateItem. */
    public void destroyItem(Fragment page) {
        manager.a().a(page).d();
    }
}
