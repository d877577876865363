// Stand-in for com.android.volley.VolleyError under its obfuscated name: a VolleyError that wraps
// the one the real Volley reports (same message and cause).
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {

    public u(VolleyError error) {
        super(error.getMessage(), error.getCause() != null ? error.getCause() : error);
    }
}
