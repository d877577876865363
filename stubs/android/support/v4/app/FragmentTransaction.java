// Stands in for the support library's FragmentTransaction: a thin wrapper over the platform one.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add (container 0 adds without a view container, as a dialog fragment does). */
    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** remove. */
    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** commit. */
    public int c() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss. */
    public int d() {
        return transaction.commitAllowingStateLoss();
    }
}
