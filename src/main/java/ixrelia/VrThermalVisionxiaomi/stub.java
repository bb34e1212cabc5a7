/*
 * onCreate loads the settings XML, reads the five action flags from preferences, titles the unlock
 * and buy entries, registers itself for their clicks and shows the point total. A click starts an
 * outside activity through App.ctx, shows the reward video, or hands over to store.buy.
 * computetotal is static and writes the summary only while the points field is set.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import lib.helper.Toast;
import lib.helper.store;

/**
 * The settings screen. Its check boxes write the keys that Var.LoadSettingdata reads; App applies
 * them when the screen returns (Var.StubCode). It also starts the point actions, whose results reach
 * App.onActivityResult (requests 10..14), the free unlock by reward video and the purchase.
 */
public class stub extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    /**
     * Whether each action was done, loaded from the like-named preference keys each time the
     * screen opens.
     */
    public static boolean bem;
    public static boolean btwt;
    public static boolean bfb;
    public static boolean brate;
    public static boolean byt;
    /**
     * The sum computetotal last produced.
     */
    static int total;
    /**
     * The preference that shows the total; cleared in onDestroy so computetotal stops writing to a
     * screen that is gone.
     */
    private static Preference points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        bem = App.preferences.getBoolean("bem", false);
        btwt = App.preferences.getBoolean("btwt", false);
        bfb = App.preferences.getBoolean("bfb", false);
        brate = App.preferences.getBoolean("brate", false);
        byt = App.preferences.getBoolean("byt", false);
        points = findPreference("total");
        findPreference("unlock").setTitle(Var.Unlock);
        findPreference("buy").setTitle(Var.Fullm);
        findPreference("buy").setSummary(Var.Fullfm);
        // Only these seven keys get this listener, so onPreferenceClick's final branch is reached
        // only by buy.
        for (String key : new String[]{"email", "twitter", "facebook", "rate", "youtube", "unlock", "buy"}) {
            findPreference(key).setOnPreferenceClickListener(this);
        }
        computetotal();
    }

    @Override
    protected void onDestroy() {
        points = null;
        super.onDestroy();
    }

    /**
     * The points that Var.p1..p5 promise for the actions done: Twitter 50, email 200, YouTube 50,
     * Facebook 100, rating none.
     */
    public static void computetotal() {
        // With email and Facebook done the total is 200 + 100 = 300; rating never adds.
        total = (btwt ? 50 : 0) + (bem ? 200 : 0) + (byt ? 50 : 0) + (bfb ? 100 : 0);
        if (points != null) {
            points.setSummary(String.valueOf(total));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("email")) {
            // ACTION_SENDTO with a bare mailto: address leaves the recipient to the mail app and
            // fills only the subject.
            point(10, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, Var.emailtextid));
        } else if (key.equals("twitter")) {
            point(11, view(Var.twtclient, Var.twt));
        } else if (key.equals("facebook")) {
            point(12, view("fb://page/" + Var.pageid, "https://www.facebook.com/" + Var.PAGEid));
        } else if (key.equals("rate")) {
            point(13, view("market://details?id=" + getPackageName(), "https://play.google.com/store/apps/details?id=" + getPackageName()));
        } else if (key.equals("youtube")) {
            point(14, new Intent(Intent.ACTION_VIEW, Uri.parse(Var.yt)));
        } else if (key.equals("unlock")) {
            // The reward video shows only once loaded; otherwise the user is told it isn't ready.
            if (App.mAd.isLoaded()) {
                App.mAd.show();
            } else {
                Toast.makeText(this, Var.rewardnotready, Toast.LENGTH_LONG).show();
            }
        } else {
            store.buy();
        }
        return true;
    }

    /**
     * The app's own link where something on the device opens it, else the web one.
     */
    private Intent view(String app, String web) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app));
        // A null from resolveActivity means nothing handles the app link, so the same intent is
        // pointed at the web link instead.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            intent.setData(Uri.parse(web));
        }
        return intent;
    }

    /**
     * Started from App.ctx rather than this screen, so the request code comes back to App's
     * onActivityResult. When no activity can take the intent, a Var.nound toast is shown instead.
     */
    private void point(int requestCode, Intent intent) {
        try {
            ((Activity) App.ctx).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, Var.nound, Toast.LENGTH_LONG).show();
        }
    }
}
