/*
 * Robolectric tests of the settings screen and of what its results do back in the app. The screen
 * opens as the activity stub for request 1253. open clicks the setting button and builds stub from
 * the intent the app started, so both activities share App.preferences. The tests cover a changed
 * preference read on return, a point action's result, a reward that unlocks effects, and purchase
 * results.
 */
package ixrelia.VrThermalVisionxiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;

import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import lib.helper.store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static stub open(App app) {
        app.findViewById(R.id.setting).performClick();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(1253, started.requestCode);
        return Robolectric.buildActivity(stub.class, started.intent).setup().get();
    }

    @Test
    public void aSettingChangedOnTheScreenActsOnReturn() {
        App app = Host.start();
        Host.frames();
        stub screen = open(app);
        ((CheckBoxPreference) screen.findPreference("directquit")).setChecked(true);
        screen.finish();
        shadowOf(app).receiveResult(new Intent(app, stub.class), Activity.RESULT_CANCELED, null);
        app.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(app.isFinishing());
    }

    @Test
    public void aPointActionsResultSetsItsFlagAndTheTotal() {
        App app = Host.start();
        stub screen = open(app);
        // The email action starts ACTION_SENDTO with request 10. Its OK result sets bem and makes
        // the total 200, which also becomes the total preference's summary.
        screen.onPreferenceClick(screen.findPreference("email"));
        ShadowActivity.IntentForResult mail = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(10, mail.requestCode);
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        shadowOf(app).receiveResult(mail.intent, Activity.RESULT_OK, null);
        assertTrue(App.preferences.getBoolean("bem", false));
        assertEquals(200, stub.total);
        assertEquals("200", screen.findPreference("total").getSummary());
    }

    @Test
    public void aRewardUnlocksEffectsThreeAndFour() {
        App app = Host.start();
        Host.frames();
        stub screen = open(app);
        // With no rewarded ad loaded, unlock only toasts rewardnotready. Effect 3 stays locked, so
        // snap sets no screenshot.
        screen.onPreferenceClick(screen.findPreference("unlock"));
        assertEquals(Var.rewardnotready, ShadowToast.getTextOfLatestToast());
        UIButtonHandler.cool(3);
        app.findViewById(R.id.snap).performClick();
        assertFalse(Var.screenshot);

        // onRewarded stores demo as 1. The settings reload carries it into Var, so snap on effect
        // 3 now works.
        new rewardedvideo().onRewarded(new RewardItem() {
        });
        assertEquals(1, App.preferences.getInt("demo", 2));
        Var.LoadSettingdata();
        app.findViewById(R.id.snap).performClick();
        assertTrue(Var.screenshot);
    }

    @Test
    public void onlyACompletedPurchaseUnlocks() {
        App app = Host.start();
        stub screen = open(app);
        // buy toasts store.unavailable, since the billing stub never binds.
        screen.onPreferenceClick(screen.findPreference("buy"));
        assertEquals(store.unavailable, ShadowToast.getTextOfLatestToast());

        // A cancelled result leaves demo at 2 and toasts notbought. An OK result with
        // RESPONSE_CODE 0 and purchase data for productId full sets demo to 0.
        app.onActivityResult(store.id, Activity.RESULT_CANCELED, null);
        assertEquals(2, Var.demo);
        assertEquals(store.notbought, ShadowToast.getTextOfLatestToast());
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"full\"}");
        app.onActivityResult(store.id, Activity.RESULT_OK, bought);
        assertEquals(0, Var.demo);
        assertEquals(Var.unlocked, ShadowToast.getTextOfLatestToast());
    }
}
