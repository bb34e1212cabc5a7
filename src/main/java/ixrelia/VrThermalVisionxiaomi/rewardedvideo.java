/*
 * Receives rewarded video ad events and reports most of them to the user as long toasts. A granted
 * reward writes demo 1 to the stored preferences and announces the unlock with Var.unlocked. Load,
 * close, leave and failure events only inform the user, and the remaining callbacks do nothing.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.content.SharedPreferences;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public   class rewardedvideo implements RewardedVideoAdListener{


    @Override
    public void onRewardedVideoAdLoaded() {
        lib.helper.Toast.makeText(App.ctx,"Reward video loaded",lib.helper.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        lib.helper.Toast.makeText(App.ctx,"Reward video closed :No reward",lib.helper.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        lib.helper.Toast.makeText(App.ctx,"Thanks for warching a reward video ",lib.helper.Toast.LENGTH_LONG).show();

        // commit writes synchronously, so the preference is stored before the second toast.
        // Var.demo in memory keeps its old value until LoadSettingdata reads the preference again.
        SharedPreferences.Editor edit=App.preferences.edit();
        edit.putInt("demo",1);
        edit.commit();
        lib.helper.Toast.makeText(App.ctx,Var.unlocked,lib.helper.Toast.LENGTH_LONG).show();

    }




    @Override
    public void onRewardedVideoAdLeftApplication() {
        lib.helper.Toast.makeText(App.ctx,"Reward video Left:No reward ",lib.helper.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        lib.helper.Toast.makeText(App.ctx,"Reward video failed to load:Retry ",lib.helper.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
