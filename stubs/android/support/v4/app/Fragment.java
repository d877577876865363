// Stands in for the support library's Fragment: a platform android.app.Fragment, whose lifecycle
// and accessors the app uses as they are.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    /**
     * The library's getChildFragmentManager, which can't take its own name here: the platform's is
     * final and gives the platform manager.
     */
    public FragmentManager getSupportChildFragmentManager() {
        // A new wrapper each call, unlike the library.
        return new FragmentManager(getChildFragmentManager());
    }
}
