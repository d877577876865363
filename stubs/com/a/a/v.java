// Stand-in for com.android.volley.VolleyLog under its obfuscated name: b = VolleyLog.d.
package com.a.a;

import com.android.volley.VolleyLog;

public class v extends VolleyLog {

    public static void b(String format, Object... args) {
        d(format, args);
    }
}
