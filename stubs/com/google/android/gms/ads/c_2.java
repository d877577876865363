// Stand-in for the ads SDK's AdRequest (obfuscated name) and its builder c_2.a_2; carries nothing,
// since no ad is ever requested from a server.
package com.google.android.gms.ads;

public class c_2 {

    c_2() {
    }

    public static class a_2 {

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
