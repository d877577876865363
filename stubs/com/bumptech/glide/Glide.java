// Stand-in for com.bumptech.glide.Glide: the same loader as com.b.a.c_2 (the obfuscated name of
// this class, which holds the members, including with(Context)).
package com.bumptech.glide;

public class Glide extends com.b.a.c_2 {

    private Glide() {
        super(null);
    }
}
