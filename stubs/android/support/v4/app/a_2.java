// Stands in for the support library's ActivityCompat (obfuscated android.support.v4.app.a_2); like
// the library's, it extends ContextCompat, so b(Context, String) checks a permission here too.
package android.support.v4.app;

import android.app.Activity;

public class a_2 extends android.support.v4.a.a_2 {

    /** requestPermissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
