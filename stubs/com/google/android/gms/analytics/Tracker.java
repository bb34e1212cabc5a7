// Stand-in for Google Analytics' tracker: accepts the calls and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    /**
     * Flag ignored; no reporting happens.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
