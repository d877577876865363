// Stands in for appcompat's AppCompatActivity (obfuscated android.support.v7.app.c_2): a platform
// Activity whose fragment manager and action bar are handed out under the obfuscated names.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.l;

public class c_2 extends Activity {

    /** getSupportFragmentManager. */
    public l f() {
        return new l(getFragmentManager());
    }

    /** getSupportActionBar. */
    public ActionBar g() {
        return new ActionBar(getActionBar());
    }
}
