// Stand-in for Volley's com.android.volley.Response under its obfuscated name: only the two
// listener interfaces, as sub-interfaces of the real ones so that real requests take them.
// Callers implement a(...); the real callbacks hand on to it.
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class p {

    private p() {
    }

    /** Response.Listener */
    public interface b_2<T> extends Response.Listener<T> {

        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    /** Response.ErrorListener */
    public interface a_2 extends Response.ErrorListener {

        void a(u error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(new u(error));
        }
    }
}
