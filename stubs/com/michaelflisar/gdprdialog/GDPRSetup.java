// Stand-in for the GDPR dialog library's setup.
package com.michaelflisar.gdprdialog;

public class GDPRSetup {
    /**
     * Ignores networks the library stores.
     */
    public GDPRSetup(String... networks) {
    }
}
