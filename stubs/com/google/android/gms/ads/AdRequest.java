// Stand-in for the ads SDK's AdRequest and its Builder; carries nothing, since no ad is ever
// requested from a server.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
