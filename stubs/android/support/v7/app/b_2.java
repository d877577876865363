// Stands in for appcompat's AlertDialog under its obfuscated name; the members are in AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class b_2 extends AlertDialog {

    public b_2(Context context) {
        super(context);
    }

    /** AlertDialog.Builder under its obfuscated name; create gives a b_2. */
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        @Override
        public b_2 b() {
            return fill(new b_2(context));
        }
    }
}
