// Stands in for appcompat's AppCompatActivity: a platform Activity whose fragment manager and
// action bar are handed out as the support library's types.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    /**
     * This always returns a wrapper, unlike appcompat, which returns null when the window has no
     * action bar.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
