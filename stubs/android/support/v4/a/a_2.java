// Stands in for the support library's ContextCompat (obfuscated android.support.v4.a.a_2).
package android.support.v4.a;

import android.content.Context;

public class a_2 {

    /** checkSelfPermission. */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
