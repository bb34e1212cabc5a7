/*
 * Creates a consent dialog setup tied to the library's AdMob definitions and offers a static reset
 * that clears stored consent through the library's shared instance.
 */
package ixrelia.VrThermalVisionxiaomi;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class gdpr implements GDPR.IGDPRCallback{

	private GDPRSetup mSetup;
	
	public gdpr() {
		super();
		// The setup is kept only in this object's field.
		mSetup = new GDPRSetup(GDPRDefinitions.ADMOB);
		
	}
	public static void init()
	{	
		
	}
	
	private void showGDPRIfNecessary() {

	}
	
	
	@Override
	public void onConsentInfoUpdate(GDPRConsentState state, boolean isNewState) {
		
	}

	@Override
	public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
		
	}
	
	/**
	 * Needs no instance, since it acts on the library singleton.
	 */
	public static void reset() {
		GDPR.getInstance().resetConsent();
	}
}
