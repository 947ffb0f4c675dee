// Stand-in for the ad library's request (com.google.android.gms.ads.AdRequest): an empty request
// made by its Builder; no ad service reads it.
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
