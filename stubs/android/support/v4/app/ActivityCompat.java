// Stands in for the support library's ActivityCompat; like the library's, it extends
// ContextCompat, so checkSelfPermission can be called on it too.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always the platform call, unlike the library, which below API 23 reports results itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
