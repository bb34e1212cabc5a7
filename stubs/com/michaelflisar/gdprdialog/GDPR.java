// Stand-in for the GDPR dialog library: keeps the consent state that resetConsent clears.
package com.michaelflisar.gdprdialog;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class GDPR {
    private static final GDPR instance = new GDPR();
    private GDPRConsentState consent;

    public static GDPR getInstance() {
        return instance;
    }

    public void resetConsent() {
        // Clears only memory, unlike the library's saved consent.
        consent = null;
    }

    public interface IGDPRCallback {
        void onConsentInfoUpdate(GDPRConsentState state, boolean isNewState);

        void onConsentNeedsToBeRequested(GDPRPreperationData data);
    }
}
