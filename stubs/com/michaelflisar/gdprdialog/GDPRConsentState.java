// Stand-in for the GDPR dialog library's consent state.
package com.michaelflisar.gdprdialog;

public class GDPRConsentState {
}
