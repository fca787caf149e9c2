// Stand-in for the ad library's AdRequest: no ad service is rebuilt here. It only lets
// new AdRequest.Builder().build() run.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
