// Stands in for the support library's FragmentManager (also called android.support.v4.app.l):
// a thin wrapper over the platform android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** findFragmentByTag; typed as the caller's variable (Fragment or g). */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T a(String tag) {
        return (T) manager.findFragmentByTag(tag);
    }
}
