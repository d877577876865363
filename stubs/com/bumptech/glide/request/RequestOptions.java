// Stand-in for com.bumptech.glide.request.RequestOptions: the same options as com.b.a.g.e_2,
// which holds the members (override, f() centre crop, a(resId) placeholder).
package com.bumptech.glide.request;

public class RequestOptions extends com.b.a.g.e_2<RequestOptions> {
}
