/*
 * Main activity that sets up a full-screen, screen-on window around a MainView, loads settings,
 * and starts analytics plus banner, interstitial and rewarded-video ads, loading ads only when
 * Var.demo is nonzero and Var.promodemo is not 1. It binds to the Play Store billing service
 * through a ServiceConnection that publishes the binder interface in store.mService, and unbinds
 * in onDestroy. Hardware keys drive the UI: back moves between browsing, quitting and leaving VR,
 * volume keys step either one zoom value or two effect values, and the camera key records or
 * snaps. onActivityResult routes results by request code to billing, image picking, a settings
 * reload or persisted stub flags. Most state is static and shared with Var, UIElementManager and
 * UIButtonHandler.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import lib.helper.Toast;
import lib.helper.alertmgr;
import lib.helper.store;

@SuppressLint("InlinedApi")
public class App extends Activity {
    private final static String TrackerName =null ;
    /**
     * Ad unit ids: banid serves both banner views, intid the interstitial and vidd the rewarded
     * video, while TrackID is passed to analytics.newTracker.
     */
    private String banid="ca-app-pub-0000000000000000/0000000000";
    private String intid="ca-app-pub-0000000000000000/1111111111";
    private String vidd="ca-app-pub-0000000000000000/0000000000";
    private String TrackID="UA-00000000-0";
    /**
     * Assigned first thing in onCreate, because PreferenceManager, PermissionManager, the banner
     * views and the rewarded ad all read it.
     */
    static public Context ctx;
    public static MainView mView;
    public static SharedPreferences preferences;
    /**
     * Step applied by each handlezoom or handleeffect call; one volume tap fires both key down and
     * key up, so the value moves by 20.
     */
    private int delta = 10;
    /**
     * Both banners are static so other classes can reach them; onDestroy destroys them only when
     * both are non-null, then clears all three ad fields.
     */
    public static AdView mAdView ;
    public static AdView mAdView1;
    /**
     * Static so the static requestNewInterstitial can reload it; it stays null until initadview
     * creates it.
     */
    public static InterstitialAd mInterstitialAd ;
    public static RewardedVideoAd mAd;
    static public GoogleAnalytics analytics;
    static public Tracker tracker;

    protected void onDestroy() {
        try {
            unbindinapp();
            if (null != mAdView && null != mAdView1) {
                mAdView.destroy();
                mAdView1.destroy();
            }
            mAdView = null;
            mAdView1 = null;
            mInterstitialAd = null;
        } catch (Exception e) {
        } finally {

            super.onDestroy();
        }
    }

    /**
     * Must be assigned in onCreate before bindinapp runs, since bindService receives this
     * reference.
     */
    static ServiceConnection servcon;
    /**
     * Setting the package makes the intent explicit, which bindService requires on Android 5.0 and
     * later; binding is asynchronous and store.mService is filled only when onServiceConnected
     * fires.
     */
    public void bindinapp() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, servcon, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only unbinds once a connection has been made; an exception from unbindService is swallowed
     * and leaves store.mService unchanged.
     */
    public void unbindinapp() {
        if (store.mService != null) {
            try {
                unbindService(servcon);
                store.mService = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads only when ads are enabled, meaning Var.demo is nonzero and Var.promodemo is not 1; it
     * dereferences mInterstitialAd, so initadview must have created it.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if(Var.demo!=0&&Var.promodemo!=1){
            mInterstitialAd.loadAd(adRequest);}
    }

    /**
     * requestWindowFeature has to run before setContentView or Android throws, which is why
     * onCreate calls this first; the flags are OR'd into the current visibility so existing bits
     * survive.
     */
    public void themeinit()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int UI_FLAGS = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mView = new MainView(this);

    }


    /**
     * Needs setContentView already done, because it looks up R.id.adView, and needs settings
     * loaded, because every load is gated on Var.demo and Var.promodemo.
     */
    public void initadview()
    {

        Var.add=0;
        analytics = GoogleAnalytics.getInstance(this);
        // Batches analytics hits and dispatches them every 1800 seconds, i.e. every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(TrackID);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        // Created before the requestNewInterstitial call below, which would otherwise dereference
        // null.
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(intid);
        App.requestNewInterstitial();

        mAdView  = new AdView(ctx);
        mAdView.setAdUnitId(banid);
        mAdView.setAdSize(AdSize.BANNER);

        mAdView1 = new AdView(ctx);
        mAdView1.setAdUnitId(banid);
        mAdView1.setAdSize(AdSize.BANNER);

        rewardedvideo mAdList=new rewardedvideo();
        mAd = MobileAds.getRewardedVideoAdInstance(ctx);//in this context, this activity
        mAd.setRewardedVideoAdListener(mAdList);//assign your listener to the rewarded video

        // One request object is shared by both banners; the three identical checks gate each
        // banner and the rewarded video separately.
        AdRequest adRequest = new AdRequest.Builder().build();
        if(Var.demo!=0&&Var.promodemo!=1){
            mAdView.loadAd(adRequest);}
        if(Var.demo!=0&&Var.promodemo!=1)
        {mAdView1.loadAd(adRequest);}
        if(Var.demo!=0&&Var.promodemo!=1)
        {loadRewardedVideoAd();}
        // Casts to LinearLayout, so the layout's adView element must be one; only mAdView is
        // attached here.
        LinearLayout layout = (LinearLayout) findViewById((R.id.adView));
        layout.addView(mAdView);



    }

    /**
     * Callbacks go to the rewardedvideo listener that initadview attaches to mAd.
     */
    public void loadRewardedVideoAd() {
        mAd.loadAd(vidd,new AdRequest.Builder().build());
    }

    /**
     * Forwards results to PermissionManager, which onCreate initialised with this context.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        PermissionManager.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);

    }
    /**
     * The order matters. ctx is set before anything reads it. themeinit precedes setContentView.
     * Settings load before initadview reads Var.demo and Var.promodemo. servcon is built before
     * bindinapp uses it.
     */
    public void onCreate(Bundle savedInstanceState) {
        ctx=this;
        super.onCreate(savedInstanceState);
        // Installs a VM policy with no checks enabled, replacing whatever policy was active.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        themeinit();
        PermissionManager.init(ctx);
        setContentView(R.layout.activity_main);
        Var.LoadSettingdata();
        initadview();
        UIElementManager.uiinit();
        // The callbacks publish or clear the billing binder in store.mService, where store and
        // unbindinapp read it.
        servcon = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                store.mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                store.mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
        bindinapp();
    }
    /**
     * Back key has three cases: outside camera mode it returns to browsing; in camera mode without
     * VR it asks to quit, or finishes directly; in VR it leaves VR and rebuilds the UI.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In the quit-prompt and VR cases nothing returns here, so the key goes on through the
        // volume and camera checks, none of which match, and reaches super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!Var.imagefromcamera) {
                UIButtonHandler.browse();
                return true;
            }
            else if (!Var.vrmode) {

                if(!Var.directquit){alertmgr.showq();
                }
                else {Var.finish();}

            }
            else {
                Var.vrmode=false;
                UIElementManager.reinitui();
            }
        }

        // Key release passes ±2, which hides the value labels and applies a second step; onKeyDown
        // passes ±1, which shows them.
        if (Var.rockerzoom && Var.imagefromcamera) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return handlezoom(-2);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handlezoom(2);
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return handleeffect(-2);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handleeffect(2);
            }

        }
        // Release of the camera key starts recording when Var.camerarec is set and otherwise takes
        // a snapshot.
        if (Var.camerarec) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                    return handlecamera(1);

            }
        }
        else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return handlecamera(-1);

        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * In recording mode a long camera press clicks focus and then snapPic, in that order.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (Var.camerarec) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {

                UIElementManager.Clicker(UIElementManager.focus);
                UIElementManager.Clicker(UIElementManager.snapPic);
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Held keys repeat key-down events, so holding volume keeps stepping by delta and keeps the
     * labels shown until release.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Var.rockerzoom&&Var.imagefromcamera) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return handlezoom(-1);

            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handlezoom(1);
            }
        }
        else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return handleeffect(-1);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handleeffect(1);
            }

        }
        // The camera key is consumed on press in both modes, so its action happens only on release
        // in onKeyUp.
        if (Var.camerarec) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                return true;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * A positive step clicks record and anything else clicks snapPic; it always reports the key as
     * handled.
     */
    private boolean handlecamera(int incr) {

            if (incr > 0) {
                UIElementManager.Clicker(UIElementManager.record);
            } else {

                    UIElementManager.Clicker(UIElementManager.snapPic);

            }
        return true;

    }
    /**
     * Steps of ±2 hide text_seekbar2 and ±1 show it; the sign alone sets direction. Example: sb1
     * at 50, a volume-up tap gives 60 on press and 70 on release. It returns false when sb1 is
     * null, so the key counts as unhandled.
     */
    private boolean handlezoom(int incr) {
            if (null != UIElementManager.text_seekbar2) {
                if (incr == 2||incr == -2) {
                    if (UIElementManager.text_seekbar2.getVisibility() == View.VISIBLE) {
                        UIElementManager.text_seekbar2.setVisibility(View.GONE);

                    }

                } else if (incr == 1 || incr == -1) {
                    if (UIElementManager.text_seekbar2.getVisibility() != View.VISIBLE) {
                        UIElementManager.text_seekbar2.setVisibility(View.VISIBLE);

                    }

                }

            }

            if (null != UIElementManager.sb1) {

                if (incr > 0) {
                    UIElementManager.sb1.setProgress(UIElementManager.sb1
                            .getProgress() + delta);

                    // After every progress change, onSizeChanged is called again with the current
                    // width and height and zero old sizes.
                    UIElementManager.sb1.onSizeChanged(
                            UIElementManager.sb1.getWidth(),
                            UIElementManager.sb1.getHeight(), 0, 0);

                } else {
                    UIElementManager.sb1.setProgress(UIElementManager.sb1
                            .getProgress()
                            - delta);

                    UIElementManager.sb1.onSizeChanged(
                            UIElementManager.sb1.getWidth(),
                            UIElementManager.sb1.getHeight(), 0, 0);

                }

                return true;
            }
        return false;

    }
    /**
     * Same scheme as handlezoom, but toggles two labels and moves two values in the same
     * direction; labels change only if both exist, and it returns true only when both sb and sb2
     * are non-null.
     */
    private boolean handleeffect(int incr) {
            if (null != UIElementManager.text_seekbar1&&null != UIElementManager.text_seekbar11) {
                if (incr == 2||incr == -2) {
                    if (UIElementManager.text_seekbar1.getVisibility() == View.VISIBLE) {
                        UIElementManager.text_seekbar1.setVisibility(View.GONE);

                    }
                    if (UIElementManager.text_seekbar11.getVisibility() == View.VISIBLE) {
                        UIElementManager.text_seekbar11.setVisibility(View.GONE);

                    }

                }
                if (incr == 1 || incr == -1) {
                    if (UIElementManager.text_seekbar1.getVisibility() != View.VISIBLE) {
                        UIElementManager.text_seekbar1.setVisibility(View.VISIBLE);

                    }
                    if (UIElementManager.text_seekbar11.getVisibility() != View.VISIBLE) {
                        UIElementManager.text_seekbar11.setVisibility(View.VISIBLE);

                    }
                }
            }
            if (null != UIElementManager.sb&&null != UIElementManager.sb2) {

                if (incr > 0) {
                    UIElementManager.sb.setProgress(UIElementManager.sb
                            .getProgress() + delta);

                } else {
                    UIElementManager.sb.setProgress(UIElementManager.sb
                            .getProgress()
                            - delta);

                }
                if (incr > 0) {
                    UIElementManager.sb2.setProgress(UIElementManager.sb2
                            .getProgress() + delta);

                } else {
                    UIElementManager.sb2.setProgress(UIElementManager.sb2
                            .getProgress()
                            - delta);

                }
                return true;
            }
        return false;

    }

    @Override
    protected void onResume() {
            // mAd and mView are dereferenced unchecked, so initadview and themeinit must have run
            // in onCreate.
            mAd.resume();
        super.onResume();
        mView.onResume();
    }
    @Override
    protected void onPause() {
        // The finally block guarantees super.onPause runs even if pausing the view, the ad or
        // closing the renderer throws, since Android demands that call.
        try {
            mView.onPause();
            mAd.pause();
            mView.mRenderer.close();
        } finally {
            super.onPause();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);
        // Billing results carry store.id and go to store. Var.RESULT_LOAD_IMG is the image picker.
        // Other codes are handled below.
        if(requestCode==store.id)
        {
            store.onresult(requestCode, resultCode, data);
        }
        else if (requestCode == Var.RESULT_LOAD_IMG) {

            try {
                // A null cursor, or a missing path column, throws and lands in the catch, which
                // resets the image source to null.
                if (requestCode == Var.RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // The return value of moveToFirst is ignored; the cursor stays open if a later
                    // step throws.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    UIButtonHandler.resetimagesource(picturePath);
                } else {
                    // Reached on cancel or when no data came back: the user is told and the image
                    // source is reset to null.
                    Toast.makeText(
                            App.this,
                            Var.noImagePicked,
                            Toast.LENGTH_LONG).show();UIButtonHandler.resetimagesource(null);
                }
            } catch (Exception e) {
                Toast.makeText(
                        App.this,
                        Var.somethingwentWrong,
                        Toast.LENGTH_LONG).show();UIButtonHandler.resetimagesource(null);
            }
        }

        else if (requestCode == Var.StubCode||resultCode==153) {
Var.LoadSettingdata();
        }
        else {
            // Any other result code besides 1 falls through without effect.
            SharedPreferences.Editor ed = preferences.edit();
            // RESULT_OK and RESULT_CANCELED are treated alike. Request codes 10–14 each set
            // one stub flag, persist it synchronously with commit, and recompute the total.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                switch (requestCode) {
                    case 10:
                        stub.bem=true;
                        ed.putBoolean("bem", true);
                        ed.commit();
                        stub.computetotal();
                        break;
                    case 11:
                        stub.btwt=true;
                        ed.putBoolean("btwt", true);
                        ed.commit();
                        stub.computetotal();
                        break;
                    case 12:
                        stub.bfb=true;
                        ed.putBoolean("bfb", true);
                        ed.commit();
                        stub.computetotal();
                        break;
                    case 13:
                        stub.brate=true;
                        ed.putBoolean("brate", true);
                        ed.commit();
                        stub.computetotal();
                        break;
                    case 14:
                        stub.byt=true;
                        ed.putBoolean("byt", true);
                        ed.commit();
                        stub.computetotal();
                        break;
                }

            } else if (resultCode == 1) {

                Toast.makeText(ctx, Var.nound, Toast.LENGTH_LONG).show();

            }
        }


    }
}
