// Stand-in for Google Mobile Ads' listener: no ad ever loads here, so no callback comes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
