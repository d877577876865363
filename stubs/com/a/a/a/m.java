// Stand-in for com.android.volley.toolbox.JsonObjectRequest under its obfuscated name: the real
// request, taking the obfuscated listener types.
package com.a.a.a;

import com.a.a.p;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class m extends JsonObjectRequest {

    public m(int method, String url, JSONObject body, p.b_2<JSONObject> listener, p.a_2 errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
