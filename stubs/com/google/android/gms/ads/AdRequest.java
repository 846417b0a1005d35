/*
 * Stand-in for the Google Mobile Ads request, an ad service that is not rebuilt here: it carries
 * nothing, just what lets AdView.loadAd run.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
