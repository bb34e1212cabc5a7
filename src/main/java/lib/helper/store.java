/*
 * buy first asks the bound billing service which products the user owns, and unlocks at once if
 * the full product is among them. Otherwise it starts the purchase screen with request code id,
 * and the activity's result is expected to reach onresult. Both paths end in unlock, which clears
 * the demo preference and reloads the settings. Every failure, an unbound service included, ends
 * in a toast.
 */
package lib.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;

import ixrelia.VrThermalVisionxiaomi.App;
import ixrelia.VrThermalVisionxiaomi.Var;

/**
 * The in-app purchase of the pro effects through Play billing (version 3).
 */
public class store {
    /**
     * Bound elsewhere; while it is null, buy only reports that billing isn't available.
     */
    public static IInAppBillingService mService;
    public static final int id = 1001;
    static final String product = "full";
    public static final String unavailable = "In-app purchase is not available now";
    public static final String notbought = "Purchase not completed";

    /**
     * Unlocks at once when the product is already owned, else starts its purchase.
     */
    public static void buy() {
        if (mService == null) {
            Toast.makeText(App.ctx, unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            String pkg = App.ctx.getPackageName();
            // Billing API version 3 query of owned in-app products; a missing list counts as
            // owning nothing.
            ArrayList<String> owned = mService.getPurchases(3, pkg, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (owned != null && owned.contains(product)) {
                unlock();
                return;
            }
            Bundle buy = mService.getBuyIntent(3, pkg, product, "inapp", "");
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            ((Activity) App.ctx).startIntentSenderForResult(intent.getIntentSender(), id, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Toast.makeText(App.ctx, unavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlocks only for a completed purchase of the product.
     */
    public static void onresult(int requestCode, int resultCode, Intent data) {
        try {
            // A missing RESPONSE_CODE defaults to 1, not 0, so it counts as failure. Null data or
            // unreadable purchase JSON throw and fall through to the same toast.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 1) == 0
                    && product.equals(new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"))) {
                unlock();
                return;
            }
        } catch (Exception e) {
        }
        Toast.makeText(App.ctx, notbought, Toast.LENGTH_LONG).show();
    }

    private static void unlock() {
        // demo 0 is written and committed before Var.LoadSettingdata reads the preferences again.
        App.preferences.edit().putInt("demo", 0).commit();
        Var.LoadSettingdata();
        Toast.makeText(App.ctx, Var.unlocked, Toast.LENGTH_LONG).show();
    }
}
