// Stand-in for the GDPR dialog library's known ad networks.
package com.michaelflisar.gdprdialog;

public class GDPRDefinitions {
    public static final String ADMOB = "AdMob";
}
